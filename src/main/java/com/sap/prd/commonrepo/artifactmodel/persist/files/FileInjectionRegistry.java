/*
 * Resolves a stored file key to the file accessor that injectors attach.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

public interface FileInjectionRegistry {
	FileAccessor getFile(String key) throws Exception;
}
