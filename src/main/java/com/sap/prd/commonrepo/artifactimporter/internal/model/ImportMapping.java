/*
 * Holds one import: the source elements to read, where they go, and resolution data recorded for
 * each artifact.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import java.util.List;

import org.sonatype.aether.artifact.Artifact;

public interface ImportMapping {

    List<SourceElement> getSourceElements();

    ImportDestination getImportDestination();

    ArtifactResolutionData getArtifactResolutionData(Artifact artifactCoordinates);

    void setArtifactResolutionData(Artifact artifactCoordinates, ArtifactResolutionData resolutionData);

    Iterable<ArtifactResolutionData> getAllArtifactResolutionData();
}
