package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

/**
 * Injects the (non-arbitrary) source of the artifact item processed by the pipeline as a property
 * into the {@link ArtifactModelMetadataUtils#getOrCreateInternalArtifactProcessingMetadataExtension(Artifact) properties extension of the artifact data model}.
 */
public class ArtifactSourceMetadataInjector extends PipeProcessorSupport<Artifact> {

    private final String artifactSource;

    /**
     * 
     * @param artifactSource
     *            the (non-arbitrary) source of the processed artifact item. Must not be <code>null</code>.
     */
    public ArtifactSourceMetadataInjector(String artifactSource) {
        if (artifactSource == null) {
            throw new NullPointerException();
        }
        this.artifactSource = artifactSource;
    }

    @Override
    protected Iterable<Artifact> process(Artifact obj) throws Exception {
        if (obj == null) {
            throw new NullPointerException();
        }
        // Switches to a modifiable artifact before the extension is added or changed, because the
        // lookup helper mutates the artifact it is given.
        obj = obj.modifiable();
        final PropertiesExtension<String> extension = ArtifactModelMetadataUtils.getOrCreateInternalArtifactProcessingMetadataExtension(obj);
        // Overwrites any earlier value of this property.
        extension.setProperty("artifact.source", artifactSource);
        return super.process(obj);
    }

}
