/*
 * For artifacts with a POM extension, parses the stored POM, overwrites its groupId, artifactId
 * and version with the artifact's GAV, and stores the re-serialized POM as the new accessor; other
 * artifacts go straight to the superclass.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;

import org.apache.maven.model.Model;

public class POMFileGAVInjector extends PipeProcessorSupport<Artifact> {
    
    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        if (! POMExtensionUtils.hasPOMExtension(artifact)) {
            return super.process(artifact);
        }

        // overwrite the POM's GAV with the artifact's GAV
        Model pomModel = POMParserUtils.parsePOMFile(artifact);
        GAV gav = artifact.getGAV();
        pomModel.setGroupId(gav.getGroupId());
        pomModel.setArtifactId(gav.getArtifactId());
        pomModel.setVersion(gav.getVersion());
        
        // The accessor is replaced even when the values already matched, and the new one is an
        // in-memory pom.xml.
        FileAccessor pomAccessor = POMParserUtils.serializePOMModelAsFileAccessor(pomModel);
        POMExtensionUtils.setPOMFileAccessor(artifact, pomAccessor);        
        
        return super.process(artifact);
    }
}
