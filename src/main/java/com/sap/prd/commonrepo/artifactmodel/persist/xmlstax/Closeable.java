/*
 * Declares one close operation that may fail with any exception.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

public interface Closeable {

	public void close() throws Exception;
}
