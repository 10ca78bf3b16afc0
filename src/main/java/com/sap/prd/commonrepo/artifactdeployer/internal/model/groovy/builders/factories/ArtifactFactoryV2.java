/*
 * Builds an Artifact for an artifact tag at top level or inside template tags whose node is an
 * ArtifactTemplateNode, as GroupFactoryV2 produces. newInstance starts from a new artifact built
 * from the enclosing template, or a fresh one at top level, and sets the artifactId from the tag
 * value after checking it against any inherited one. onHandleNodeAttributes then reconciles the
 * group, version and isVariant attributes with the inherited values, throwing a RuntimeException
 * on conflicts. onNodeCompleted passes the result to the ModelConsumer of the builder's model
 * building context.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.ModelConsumer;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.ModelBuildingContextUtils;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.BooleanAttribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FlagExtension;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class ArtifactFactoryV2 extends FactoryImplSupport {

    /**
     * Key under which the variant flag extension is stored by handleVariant and looked up by
     * isVariant.
     */
    private static final String AM_EXT_ISVARIANT = "isVariant";
    private static final String ATTR_GROUP = "group";
    private static final String ATTR_WITHOUTGROUP = "withoutGroup";
    private static final String ATTR_VERSION = "version";
    private static final String ATTR_ISVARIANT = "isVariant";

    private Attribute<String> defaultAttribute() {
        return new StringAttribute("artifact").withTrim().withEmptyToNull();
    }
    
    private Attribute<String> groupAttribute() {
        return new StringAttribute("artifact", ATTR_GROUP).asOptional().withTrim().withEmptyToNull();
    }

    private Attribute<Boolean> withoutGroupAttribute() {
        return new BooleanAttribute("artifact", ATTR_WITHOUTGROUP).asOptional();
    }
    
    private Attribute<String> versionAttribute() {
        return new StringAttribute("version", ATTR_VERSION).asOptional().withTrim().withEmptyToNull();
    }
    
    /**
     * No default is configured, and handleVariant compares the Boolean by identity with TRUE and
     * FALSE, so any other value, such as null, counts as not declared.
     */
    private Attribute<Boolean> isVariantAttribute() {
        return new BooleanAttribute("artifact", ATTR_ISVARIANT).asOptional();
    }

    @Override
    public Artifact newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
        // create the result object
        Artifact artifact = deriveArtifactFromParentOrFailOnUnknownParent(builder);
        // take artifactId from parameter
        String artifactId = defaultAttribute().getValue(value);
        // fail if artifactId declared here is different from inherited artifactId
        failIfArtifactIdIsInconsistent(artifact, artifactId);
        // set artifactId (guaranteed to be same as already existing value, or not there if no value existed before)
        artifact.getGAV().setArtifactId(artifactId);
        // done
        return artifact;
    }

    /**
     * Uses the enclosing node from getCurrent. No node gives an empty artifact, while an
     * ArtifactTemplateNode gives a new artifact built from its unmodifiable template, so later
     * edits go to the new artifact, not the shared template.
     */
    private Artifact deriveArtifactFromParentOrFailOnUnknownParent(FactoryBuilderSupport builder) {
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
    
    private void failIfArtifactIdIsInconsistent(Artifact inherited, String declaredArtifactId) {
        String inheritedArtifactId = inherited.getGAV().getArtifactId();
        // With no inherited artifactId any declared one is accepted; otherwise they must match
        // exactly, so inherited core with declared core passes and with core-api fails.
        if (inheritedArtifactId == null)
            return;
        // check for consistency
        if (!declaredArtifactId.equals(inheritedArtifactId)) {
            throw new RuntimeException(String.format(
                    "Encountered inconsistent 'artifactId' definition. Inherited value: %s, my value: %s",
                    inheritedArtifactId, declaredArtifactId));
        }
    }

    @Override
    public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
        // alter the result object
        handleGroup(attributes, (Artifact) node);
        handleVersion(attributes, (Artifact) node);
        handleVariant(attributes, (Artifact) node);
        return false;
    }

    private void handleGroup(Map attributes, Artifact artifact) {
        String inheritedGroupId = artifact.getGAV().getGroupId();
        String declaredGroupId = groupAttribute().getValue(attributes);
        Boolean withoutGroup = withoutGroupAttribute().getValue(attributes);

        // Same rules as ArtifactFactoryV1, but the inherited groupId comes from the template. For
        // example, under group org.example, withoutGroup is rejected and a differing group
        // attribute fails.
        if (inheritedGroupId != null) {
            if (withoutGroup == Boolean.TRUE) {
                throw new RuntimeException(String.format("artifact cannot declare '%s' if specified within a '%s'", ATTR_WITHOUTGROUP, "group"));
            }
            if (declaredGroupId != null && !declaredGroupId.equals(inheritedGroupId)) {
                throw new RuntimeException(String.format("artifact must NOT have a group id specified that differs from the surrounding '%s'", "group"));
            }
        } else { // no inherited group id
            if (withoutGroup == Boolean.TRUE) {
                if (declaredGroupId != null)
                    throw new RuntimeException(String.format("artifact must NOT have a group id specified if it declares '%s'", ATTR_WITHOUTGROUP));
            } else {
                if (declaredGroupId == null)
                    throw new RuntimeException(String.format("artifact must have a group id specified as named parameter '%s'", "group"));
            }
            // Reached only when no group is inherited; the value is null when withoutGroup is
            // true.
            artifact.getGAV().setGroupId(declaredGroupId);
        }
    }

    private void handleVersion(Map attributes, Artifact artifact) {
        String declaredVersion = versionAttribute().getValue(attributes);
        String inheritedVersion = artifact.getGAV().getVersion();
        // check for version inconsistency
        if (declaredVersion!=null && inheritedVersion!=null && !declaredVersion.equals(inheritedVersion)) {
            throw new RuntimeException("artifact MUST NOT specify a version that differs from surrounding version block");
        }
        if (declaredVersion!=null) {
            artifact.getGAV().setVersion(declaredVersion);
        }
    }

    private void handleVariant(Map attributes, Artifact artifact) {
        boolean inheritedIsVariant = isVariant(artifact);
        Boolean declaredIsVariant = isVariantAttribute().getValue(attributes);
        
        // An inherited variant flag cannot be switched off. Declaring true marks the artifact, and
        // leaving the attribute out keeps the inherited state.
        if (inheritedIsVariant && declaredIsVariant==Boolean.FALSE) {
            throw new RuntimeException(String.format("artifact MUST NOT declare '%s' as false if a surrounding tag states the opposite", ATTR_ISVARIANT));
        }
        if (declaredIsVariant==Boolean.TRUE) {
            artifact.addModelExtension(AM_FACTORY.createFlagExtension(AM_EXT_ISVARIANT));
        }
    }
    
    private boolean isVariant(Artifact artifact) {
        // Only the presence of a FlagExtension under the key matters; any other extension type
        // stored there counts as not a variant.
        return artifact.getModelExtension(AM_EXT_ISVARIANT) instanceof FlagExtension;
    }

    @Override
    public void onNodeCompleted(FactoryBuilderSupport builder, Object parent, Object node) {
        Artifact artifact = (Artifact) node;
        ModelConsumer consumer = ModelBuildingContextUtils.modelBuildingContext(builder).getModelConsumer();
        // Child tags finish before this, so their files and metadata are attached before the
        // artifact is consumed.
        consumer.consumeArtifact(artifact);
    }

}
