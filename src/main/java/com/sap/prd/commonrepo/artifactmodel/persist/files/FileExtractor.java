/*
 * Walks an artifact's files, handing their contents to an extraction registry.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

public interface FileExtractor {
	void extractFiles (Artifact artifact, FileExtractionRegistry registry) throws Exception;
}
