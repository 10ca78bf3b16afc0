/*
 * Creates the version node, either at the top of the script or nested inside another template
 * node. The tag's value is the version. It is set on an artifact derived from the parent's
 * template, and the result is wrapped in a new template node that nested tags then see as their
 * parent.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import static com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.TagNames.N_VERSION;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class VersionFactory extends FactoryImplSupport {

  /**
   * Reads the tag's unnamed value, trimmed, with blank turned into null; because it is required, a
   * missing or blank version throws.
   */
  private Attribute<String> defaultAttribute() {
    return new StringAttribute(N_VERSION).withTrim().withEmptyToNull();
  }

  @Override
  public ArtifactTemplateNode newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
    Artifact template = deriveTemplateArtifactFromParentOrFailOnUnknownParent(builder);
    String version = defaultAttribute().getValue(value);
    // By this point version is non-null, because the required attribute throws on null.
    failIfArtifactIdIsInconsistent(template, version);
    template.getGAV().setVersion(version);
    return new ArtifactTemplateNode(template);
  }

  private Artifact deriveTemplateArtifactFromParentOrFailOnUnknownParent(FactoryBuilderSupport builder) {
    Object parentNode = builder.getCurrent();
    // A top-level version tag starts from an empty artifact.
    if (parentNode == null) {
      return AM_FACTORY.createArtifact();
    }
    else if (parentNode instanceof ArtifactTemplateNode) {
      return AM_FACTORY.createArtifact(((ArtifactTemplateNode)parentNode).getTemplate());
    }
    else {
      throw failOnMisplacedTag(builder);
    }
  }

  private final void failIfArtifactIdIsInconsistent(Artifact inherited, String declaredVersion) {
    String inheritedVersion = inherited.getGAV().getVersion();
    // With nothing inherited, any declared version is accepted. With a parent version of 1.0, a
    // declared 1.0 passes and 2.0 throws.
    if (inheritedVersion == null) {
      return;
    }
    if (!declaredVersion.equals(inheritedVersion)) {
      throw new RuntimeException(String.format("encountered inconsistent 'version' definition; inherited value: %s, my value: %s", inherited.getGAV().getVersion(), declaredVersion));
    }
  }
}
