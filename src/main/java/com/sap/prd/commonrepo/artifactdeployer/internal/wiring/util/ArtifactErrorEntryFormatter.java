/*
 * Builds a multi-line error report for one failed artifact from an ErrorEntry. The report holds
 * the artifact's GAV and any internal processing metadata, the class of the component that failed,
 * and the class and message of the thrown exception.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.ArtifactModelMetadataUtils;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

import java.util.Map;

public class ArtifactErrorEntryFormatter implements ErrorEntryFormatter<Artifact> {

    @Override
    public String formatEntry(final ErrorEntry<? extends Artifact> entry) {
        if (entry == null) {
            throw new NullPointerException();
        }
        // The entry's component and exception must be non-null, since their classes are read; only
        // the processed artifact may be null.
        return String.format("An error has occured while processing artifact %s.\n" + "It occurred while it was processed by a %s. The following exception was thrown: %s. The exception Message was: %s",
                this.describeArtifact(entry.processedObj),
                entry.component.getClass().getName(),
                entry.ex.getClass().getName(),
                entry.ex.getMessage());
    }

    private String describeArtifact(final Artifact artifact) {
        // Starts with the quoted GAV, or 'null' when the artifact is absent. This lets an entry
        // with no processed object, as the generator wrapper records, still be formatted.
        final StringBuilder artifactDescription = new StringBuilder(String.format("'%s'", artifact == null ? "null" : artifact.getGAV()));

        // Metadata is appended only when hasInternalArtifactProcessingMetadataExtension reports an
        // extension, as one tab-indented "key : value" line per property.
        if (artifact != null && ArtifactModelMetadataUtils.hasInternalArtifactProcessingMetadataExtension(artifact)) {
            artifactDescription.append(" - additional metadata entries were:\n");
            final PropertiesExtension<String> metadataExtension = ArtifactModelMetadataUtils.getOrCreateInternalArtifactProcessingMetadataExtension(artifact);
            for (final Map.Entry<String, String> entry : metadataExtension.getProperties().entrySet()) {
                artifactDescription.append("\t").append(entry.getKey()).append(" : ").append(entry.getValue()).append("\n");
            }
            return artifactDescription.toString();
        } else {
            return artifactDescription.toString();
        }
    }

}
