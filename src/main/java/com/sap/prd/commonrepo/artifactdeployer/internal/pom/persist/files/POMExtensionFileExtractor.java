/*
 * Registers the file accessor held in an artifact's "pom" properties extension with the extraction
 * registry, and records the key the registry returns under "file.key" in the same extension. The
 * key is what the XML serializer writes, and the injector turns it back into an accessor.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractor;

public class POMExtensionFileExtractor implements FileExtractor {

    @SuppressWarnings("unchecked")
    public void extractFiles(Artifact artifact, FileExtractionRegistry registry) throws Exception {
        PropertiesExtension<Object> pomExt = (PropertiesExtension<Object>) artifact.getModelExtension("pom");
        if (pomExt == null) {
            return;
        }
        FileAccessor fileAccessor = (FileAccessor) pomExt.getProperty("file.accessor");
        // Without an accessor nothing is registered and no key is stored.
        if (fileAccessor == null) {
            return;
        }
        final String fileKey = registry.registerFile(fileAccessor);
        pomExt.getProperties().put("file.key", fileKey);
    }
}
