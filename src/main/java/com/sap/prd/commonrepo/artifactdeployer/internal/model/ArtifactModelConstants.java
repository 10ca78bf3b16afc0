package com.sap.prd.commonrepo.artifactdeployer.internal.model;

/**
 * Holds constants shared by the processing steps; it has no instances.
 */
public final class ArtifactModelConstants {

    /**
     * artifactmodel model extension id for holding additional properties
     * that the dos-artifactdeployer attaches to an artifact during processing.
     * The semantics of these properties is not documented, and they are
     * not intended to be consumed by components outside the context of
     * the dos-artifactdeployer processing chain.
     */
    public static final String MODEL_EXTENSION_INTERNAL_PROCESSING_METADATA = "artifactdeployer.internal.processing-metadata";

    /**
     * Private so the constants holder cannot be instantiated.
     */
    private ArtifactModelConstants() {
    }

}
