/*
 * Turns an artifact tag of the Groovy build script into an Artifact, allowed at top level or
 * inside a group tag. newInstance sets the artifactId from the tag value and, inside a group, the
 * inherited groupId. onHandleNodeAttributes then checks group and withoutGroup and adds the
 * isVariant flag. onNodeCompleted hands the artifact to the ModelConsumer of the builder's model
 * building context.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.ModelConsumer;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.ModelBuildingContextUtils;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.BooleanAttribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class ArtifactFactoryV1 extends FactoryImplSupport {

    private static final String AM_EXT_ISVARIANT = "isVariant";
    private static final String ATTR_GROUP = "group";
    private static final String ATTR_WITHOUTGROUP = "withoutGroup";
    private static final String ATTR_ISVARIANT = "isVariant";

    private StringAttribute defaultAttribute() {
        return new StringAttribute("artifact").withTrim().withEmptyToNull();
    }

    private BooleanAttribute isVariantAttribute() {
        // withDefault(false) lets handleVariant unbox the result into a primitive boolean.
        return new BooleanAttribute("artifact", "isVariant").asOptional().withDefault(false);
    }

    private StringAttribute groupAttribute() {
        return new StringAttribute("artifact", ATTR_GROUP).asOptional().withTrim().withEmptyToNull();
    }

    private BooleanAttribute withoutGroupAttribute() {
        return new BooleanAttribute("artifact", ATTR_WITHOUTGROUP).asOptional();
    }

    @Override
    public Artifact newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException,
            IllegalAccessException {
        // A null name matches a tag with no parent name, that is a top-level tag; any parent other
        // than group makes failOnMisplacedTag throw.
        if (!parentIsOneOf(builder, null, "group")) {
            failOnMisplacedTag(builder);
        }

        Artifact artifact = AM_FACTORY.createArtifact();
        artifact.getGAV().setArtifactId(defaultAttribute().getValue(value));

        // The enclosing node is cast to String, matching the plain group id that
        // GroupFactoryV1.newInstance returns; handleGroup later treats it as the inherited group.
        if (parentIs(builder, "group")) {
            artifact.getGAV().setGroupId((String) builder.getCurrent());
        }

        return artifact;
    }

    @Override
    public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
        handleGroup(attributes, (Artifact) node);
        handleVariant(attributes, (Artifact) node);
        // Returning false keeps the builder from also applying the attributes as bean properties
        // on the artifact.
        return false;
    }

    private void handleGroup(Map attributes, Artifact artifact) {
        String inheritedGroupId = artifact.getGAV().getGroupId();
        String declaredGroupId = groupAttribute().getValue(attributes);
        Boolean withoutGroup = withoutGroupAttribute().getValue(attributes);

        // Example: inside group org.example, withoutGroup true or group other.example fails, while
        // group org.example or no group attribute passes and keeps the inherited id.
        if (inheritedGroupId != null) {
            if (withoutGroup == Boolean.TRUE) {
                throw new RuntimeException(String.format("artifact cannot declare '%s' if specified within a '%s'", ATTR_WITHOUTGROUP, "group"));
            }
            if (declaredGroupId != null && !declaredGroupId.equals(inheritedGroupId)) {
                throw new RuntimeException(String.format("artifact must NOT have a group id specified that differs from the surrounding '%s'", "group"));
            }
        } else { // no inherited group id
            // At top level, withoutGroup true forbids a group attribute; otherwise a group
            // attribute is required.
            if (withoutGroup == Boolean.TRUE) {
                if (declaredGroupId != null)
                    throw new RuntimeException(String.format("artifact must NOT have a group id specified if it declares '%s'", ATTR_WITHOUTGROUP));
            } else {
                if (declaredGroupId == null)
                    throw new RuntimeException(String.format("artifact must have a group id specified as named parameter '%s'", "group"));
            }
            // Stores the declared id, which is null only in the withoutGroup case.
            artifact.getGAV().setGroupId(declaredGroupId);
        }
    }

    private void handleVariant(Map attributes, Artifact artifact) {
        boolean isVariant = isVariantAttribute().getValue(attributes);
        if (isVariant) {
            artifact.addModelExtension(AM_FACTORY.createFlagExtension(AM_EXT_ISVARIANT));
        }
    }

    @Override
    public void onNodeCompleted(FactoryBuilderSupport builder, Object parent, Object node) {
        Artifact artifact = (Artifact) node;
        ModelConsumer consumer = ModelBuildingContextUtils.modelBuildingContext(builder).getModelConsumer();
        // Child tags complete first, so files and metadata attached by their factories are already
        // on the artifact when it is consumed.
        consumer.consumeArtifact(artifact);
    }

}
