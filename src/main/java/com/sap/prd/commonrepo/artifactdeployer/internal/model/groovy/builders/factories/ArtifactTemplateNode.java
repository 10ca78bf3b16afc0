package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

/**
 * When you declare "template" nodes such as "group" or "version", those always need to create a node containing the template Artifact to allow for hierarchically override.
 */
public class ArtifactTemplateNode {
    
    private final Artifact template;

    /**
     * The template is stored unmodifiable so nested nodes must copy it before changing anything.
     */
    ArtifactTemplateNode(Artifact template) {
        if (template==null)
            throw new NullPointerException();
        this.template = template.unmodifiable();
    }

    public Artifact getTemplate() {
        return template;
    }
    
}
