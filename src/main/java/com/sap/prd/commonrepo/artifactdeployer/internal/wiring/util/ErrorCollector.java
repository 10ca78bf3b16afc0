/*
 * Receives error entries from the error-collecting wrappers and reports what was gathered.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

public interface ErrorCollector<T> {

    void collectError(ErrorEntry<? extends T> error);

    Iterable<ErrorEntry<T>> getErrors();

    boolean hasErrors();

}
