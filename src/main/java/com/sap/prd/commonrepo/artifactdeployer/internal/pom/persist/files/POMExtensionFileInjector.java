/*
 * Reverses the extractor: reads the "file.key" string from an artifact's "pom" extension and
 * stores the accessor the injection registry returns for it under "file.accessor".
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjectionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjector;

public class POMExtensionFileInjector implements FileInjector {

    @SuppressWarnings("unchecked")
    public void injectFiles(Artifact artifact, FileInjectionRegistry registry) throws Exception {
        PropertiesExtension<Object> pomExt = (PropertiesExtension<Object>) artifact.getModelExtension("pom");
        if (pomExt == null) {
            return;
        }
        final String fileKey = (String) pomExt.getProperty("file.key");
        // Artifacts without a pom extension or without a stored key are left unchanged, so both
        // checks return early.
        if (fileKey == null) {
            return;
        }
        pomExt.setProperty("file.accessor", registry.getFile(fileKey));
    }
}
