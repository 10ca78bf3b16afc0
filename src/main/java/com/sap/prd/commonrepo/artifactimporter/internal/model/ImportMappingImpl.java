/*
 * Stores an import's source elements and destination, and records per-artifact resolution data
 * keyed by the artifact's string form. Resolution data is set during resolution and read back when
 * files are placed. Re-setting data for known coordinates is allowed only in the cases the setter
 * checks.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.sonatype.aether.artifact.Artifact;

public class ImportMappingImpl implements ImportMapping {

    private List<SourceElement> sourceElements;
    private ImportDestination destination;
    /**
     * Keyed by Artifact.toString(), so two Artifact objects with the same string form share one
     * entry.
     */
    private final Map<String, ArtifactResolutionData> allArtifactResolutionData = Maps.newHashMap();

    public ImportMappingImpl(SourceElement sourceElement, ImportDestination destination) {
        // Wraps a single element so both constructors share the same null checks and copy.
        this(Collections.singleton(Preconditions.checkNotNull(sourceElement)), destination);
    }

    public ImportMappingImpl(Iterable<SourceElement> sourceElements, ImportDestination destination) {

        Preconditions.checkNotNull(sourceElements);
        // A null element inside the iterable is rejected here, since checkNotNull only covers the
        // iterable itself.
        if (Iterables.contains(sourceElements, null)) {
            throw new NullPointerException();
        }
        // Copies into a new list so later changes to the caller's iterable do not affect this
        // mapping.
        this.sourceElements = Lists.newArrayList(sourceElements);
        this.destination = Preconditions.checkNotNull(destination);
    }

    public ImportDestination getImportDestination() {
        return destination;
    }

    public List<SourceElement> getSourceElements() {
        // Returns the stored list itself, not a further copy.
        return sourceElements;
    }

    public ArtifactResolutionData getArtifactResolutionData(Artifact coordinates) {
        Preconditions.checkNotNull(coordinates);
        // Returns null when nothing was recorded for these coordinates.
        return allArtifactResolutionData.get(coordinates.toString());
    }

    public void setArtifactResolutionData(Artifact coordinates, ArtifactResolutionData resolutionData) {

        Preconditions.checkNotNull(coordinates);
        Preconditions.checkNotNull(resolutionData);

        // Setting the same data twice is allowed, and so is adding the file to data read back
        // without one (same timestamp); any other different value for already-recorded
        // coordinates is an error.
        ArtifactResolutionData known = getArtifactResolutionData(coordinates);
        // Example: known data has no file and timestamp T, new data has a file and timestamp T;
        // the last clause is false, so no error and the new data replaces the old.
        if (known != null && !known.equals(resolutionData)
                && (known.getFile().isPresent() || !known.getTimestamp().equals(resolutionData.getTimestamp()))) {
            throw new RuntimeException(String.format(
                    "internal error: artifact resolution data for artifact '%s' exist already and cannot be redefined",
                    coordinates.toString()));
        }

        allArtifactResolutionData.put(coordinates.toString(), resolutionData);
    }

    public Iterable<ArtifactResolutionData> getAllArtifactResolutionData() {
        // Returns the map's live values view, so later setter calls show up in it.
        return allArtifactResolutionData.values();
    }

}
