/*
 * Walks an artifact's files, restoring their contents from an injection registry.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

public interface FileInjector {
	void injectFiles(Artifact artifact, FileInjectionRegistry registry) throws Exception;
}
