package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * Marker interface for all implementation classes of this API.
 */
public interface ArtifactModelElement extends Modifiable {

    /**
     * Narrows the return type so every model element keeps its own type across mode changes.
     */
    @Override
    ArtifactModelElement modifiable();

    @Override
    ArtifactModelElement unmodifiable();

    @Override
    ArtifactModelElement unmodifiableView();
}
