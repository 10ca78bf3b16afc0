/*
 * Registers a file accessor and returns the key that is stored on its artifact file.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

public interface FileExtractionRegistry {
	String registerFile (FileAccessor file) throws Exception;
}
