/*
 * Reverses extraction: each artifact file that holds a key gets an accessor by looking that key up
 * in the registry.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;

public class CoreModelFileInjector implements FileInjector {

	@Override
	public void injectFiles(final Artifact artifact, final FileInjectionRegistry registry) throws Exception {
		for (final ArtifactFile file : artifact.getFiles()) {
			
			// Keyless files keep their current accessor.
			if (file.getFileKey() == null) {
				continue;
			}

			file.setFileAccessor(registry.getFile(file.getFileKey()));
		}
	}
}
