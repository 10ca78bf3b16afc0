package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

public final class ArtifactModelMetadataUtils {

    /**
     * Retrieves the {@link PropertiesExtension} that holds the
     * additional properties that the dos-artifactdeployer attaches
     * to an artifact during processing. The semantics of these
     * properties is not documented, and they are not intended to
     * be consumed by components outside the context of the
     * dos-artifactdeployer processing chain.
     */
    public static final PropertiesExtension<String> getOrCreateInternalArtifactProcessingMetadataExtension(Artifact artifact) {
        // Throws explicitly on null instead of failing later inside the lookup.
        if (artifact == null) {
            throw new NullPointerException();
        }
        PropertiesExtension<String> extension;
        if ((extension = (PropertiesExtension<String>) artifact
                .getModelExtension(ArtifactModelConstants.MODEL_EXTENSION_INTERNAL_PROCESSING_METADATA)) == null) {
            extension = ArtifactModelFactory.newInstance().createPropertiesExtension(
                    ArtifactModelConstants.MODEL_EXTENSION_INTERNAL_PROCESSING_METADATA, String.class);
            artifact.addModelExtension(extension);
        }
        return extension;
    }

    /**
     * Checks without creating, so an artifact that lacks the extension is left unchanged.
     */
    public static final boolean hasInternalArtifactProcessingMetadataExtension(Artifact artifact) {
        if (artifact == null) {
            throw new NullPointerException();
        }
        return artifact
                .getModelExtension(ArtifactModelConstants.MODEL_EXTENSION_INTERNAL_PROCESSING_METADATA) != null;
    }

}
