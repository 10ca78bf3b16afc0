/*
 * Guava functions and a predicate for use in FluentIterable chains over source elements, mappings
 * and resolution data. hasTimestamp and selectTimestamp are meant to be chained in that order.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.Date;
import java.util.List;

import org.sonatype.aether.artifact.Artifact;

public final class ModelUtils {

    /**
     * Extracts each element's artifact list, for example to flatten all artifacts of a mapping.
     */
    public static final Function<SourceElement, List<Artifact>> selectImportedArtifacts = new Function<SourceElement, List<Artifact>>() {
        @Override
        public List<Artifact> apply(SourceElement input) {
            return input.getImportedArtifactFiles();
        }
    };

    public static final Function<ImportMapping, List<SourceElement>> selectSourceElements = new Function<ImportMapping, List<SourceElement>>() {
        @Override
        public List<SourceElement> apply(ImportMapping input) {
            return input.getSourceElements();
        }
    };

    /**
     * Filter with this before applying selectTimestamp, which cannot handle an absent timestamp.
     */
    public static final Predicate<ArtifactResolutionData> hasTimestamp = new Predicate<ArtifactResolutionData>() {
        @Override
        public boolean apply(ArtifactResolutionData input) {
            return input.getTimestamp().isPresent();
        }
    };

    public static final Function<ArtifactResolutionData, Date> selectTimestamp = new Function<ArtifactResolutionData, Date>() {
        @Override
        public Date apply(ArtifactResolutionData input) {
            // Guava Optional.get throws IllegalStateException when the timestamp is absent.
            return input.getTimestamp().get();
        }
    };
}
