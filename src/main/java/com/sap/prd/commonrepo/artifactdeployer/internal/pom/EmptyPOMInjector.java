/*
 * Gives an artifact that has neither a POM extension nor a main file with extension "pom" a
 * minimal POM, holding only model version 4.0.0 and "pom" packaging, serialized in memory and
 * stored as the accessor of a newly created POM extension; every artifact is then passed to the
 * superclass's process.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import org.apache.maven.model.Model;

public class EmptyPOMInjector extends PipeProcessorSupport<Artifact> {

    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        if (shouldInsertEmptyPOM(artifact)) {
            // The extension must exist first, because setPOMFileAccessor throws
            // IllegalArgumentException when it is missing.
            POMExtensionUtils.getOrCreatePOMExtension(artifact);
            POMExtensionUtils.setPOMFileAccessor(artifact, createEmptyPOMModelFileAccessor());
        }

        return super.process(artifact);
    }

    private boolean shouldInsertEmptyPOM(Artifact artifact) {
        return (! POMExtensionUtils.hasPOMExtension(artifact)) && (! hasPOMFile(artifact));
    }


    private boolean hasPOMFile(Artifact artifact) {
        for (ArtifactFile file : artifact.getFiles()) {
            // Only classifier-less files count, so a "pom" file with a classifier still gets a
            // generated POM.
            if (file.getClassifier() == null) {
                if (POMConstants.ARTIFACT_FILE_EXTENSION.equals(file.getExtension())) {
                    return true;
                }
            }
        }
        return false;
    }

    private FileAccessor createEmptyPOMModelFileAccessor() {
        Model model = new Model();
        model.setModelVersion(POMConstants.POM_MODEL_VERSION);
        model.setPackaging(POMConstants.POM_DEFAULT_PACKAGING_TYPE);
        return POMParserUtils.serializePOMModelAsFileAccessor(model);
    }
}
