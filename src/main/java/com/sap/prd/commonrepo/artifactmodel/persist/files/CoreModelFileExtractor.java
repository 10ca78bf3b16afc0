/*
 * Gives each artifact file a registry key: every file that has an accessor is registered, and the
 * returned key is stored on that file.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

public class CoreModelFileExtractor implements FileExtractor {
	
	@Override
	public void extractFiles(final Artifact artifact, final FileExtractionRegistry registry) throws Exception {
		for (final ArtifactFile artifactFile : artifact.getFiles()) {
			
			final FileAccessor file = artifactFile.getFileAccessor();
			// Files without an accessor are skipped, so they keep whatever key they already had.
			if (file == null) {
				continue;
			}
			final String fileKey = registry.registerFile(file);
			artifactFile.setFileKey(fileKey);
		}
	}
}
