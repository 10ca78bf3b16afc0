/*
 * Turns the POM extension into a real artifact file: the stored accessor is added to a modifiable
 * artifact as a file with extension "pom" and the extension is removed. Artifacts without the
 * extension or without an accessor pass through.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

public class POMFinalizer extends PipeProcessorSupport<Artifact> {

    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        // The modifiable artifact, not the incoming one, is what receives the file and goes to the
        // superclass.
        artifact = artifact.modifiable();
        convertPOMModelExtension(artifact);
        return super.process(artifact);
    }

    private void convertPOMModelExtension(Artifact artifact) {
        PropertiesExtension<Object> pomExt = (PropertiesExtension<Object>) artifact
            .getModelExtension(POMConstants.EXTENSION_ID);
        if (pomExt == null) {
            return;
        }
        FileAccessor fileAccessor = (FileAccessor) pomExt.getProperty(POMConstants.EXTENSION_PROP_FILE_ACCESSOR);
        if (fileAccessor == null) {
            return;
        }
        artifact.addFile(fileAccessor).setExtension(POMConstants.ARTIFACT_FILE_EXTENSION);

        artifact.getModelExtensions().remove(POMConstants.EXTENSION_ID);
    }
}
