/*
 * Rejects artifacts whose stored POM does not parse: the RuntimeException from POMParserUtils
 * escapes process, and the parsed model is discarded.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

public class POMValidator extends PipeProcessorSupport<Artifact> {

    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        if (POMExtensionUtils.hasPOMExtension(artifact)) {
            // parse it
            POMParserUtils.parsePOMFile(artifact);
        }
        return super.process(artifact);
    }
}
