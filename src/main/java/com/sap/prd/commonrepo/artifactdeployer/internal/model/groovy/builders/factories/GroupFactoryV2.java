package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

/**
 * v2 group node producing a template artifact carrying the group id, so nested artifacts and
 * groups inherit it.
 */
public class GroupFactoryV2 extends FactoryImplSupport {

    private Attribute<String> defaultAttribute() {
        return new StringAttribute("group").withTrim().withEmptyToNull();
    }

    @Override
    public ArtifactTemplateNode newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException,
            IllegalAccessException {
        // create the result object
        Artifact template = deriveTemplateArtifactFromParentOrFailOnUnknownParent(builder);
        // take groupId from parameter
        String groupId = defaultAttribute().getValue(value);
        // fail if groupId declared here is different from inherited groupId
        failIfGroupIdIsInconsistent(template, groupId);
        // set groupId (guaranteed to be same as already existing value, or not there if no value existed before)
        template.getGAV().setGroupId(groupId);
        // done
        return new ArtifactTemplateNode(template);
    }
    
    /**
     * A null parent starts an empty template; a parent template is copied so this node's changes
     * do not touch it.
     */
    private Artifact deriveTemplateArtifactFromParentOrFailOnUnknownParent(FactoryBuilderSupport builder) {
        // get parent object
        Object parentNode = builder.getCurrent();
        // return newly created default object, if null  
        if (parentNode == null)
            return AM_FACTORY.createArtifact();
        // if parent is group or version, then return copy of parent transparently
        if (parentNode instanceof ArtifactTemplateNode)
            return AM_FACTORY.createArtifact(((ArtifactTemplateNode) parentNode).getTemplate());
        // otherwise unexpected parent => fail
        throw failOnMisplacedTag(builder);
    }
    
    /**
     * Nested groups may repeat the inherited group id but not change it, e.g. "a" inside "a" is
     * fine, "b" inside "a" fails. The declared id is assumed non-null.
     */
    private void failIfGroupIdIsInconsistent(Artifact inherited, String declaredGroupId) {
        String inheritedGroupId = inherited.getGAV().getGroupId();
        if (inheritedGroupId == null)
            return;
        // check for consistency
        if (!declaredGroupId.equals(inheritedGroupId)) {
            throw new RuntimeException(String.format(
                    "Encountered inconsistent 'groupId' definition. Inherited value: %s, my value: %s",
                    inherited.getGAV().getGroupId(), declaredGroupId));
        }
    }
    
}
