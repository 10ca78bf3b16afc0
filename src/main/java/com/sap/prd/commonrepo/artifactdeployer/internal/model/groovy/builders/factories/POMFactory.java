/*
 * Builds the pom node, which is accepted only directly inside an artifact node. newInstance
 * attaches a new properties extension named pom to the current artifact. The builder then passes
 * the tag's attributes to onHandleNodeAttributes, which stores the required file attribute on that
 * extension as a local file accessor.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import static com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.TagNames.N_ARTIFACT;
import static com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.TagNames.N_POM;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.FileAttribute;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;
import com.sap.prd.commonrepo.artifactmodel.core.util.LocalFileAccessor;

import groovy.util.FactoryBuilderSupport;

import java.io.File;
import java.util.Map;

public class POMFactory extends FactoryImplSupport {

  private static final String ATTR_FILE = "file";

  /**
   * A new required attribute is built on each call, so a missing or blank file value throws.
   */
  private Attribute<File> fileAttribute() {
    return new FileAttribute(N_POM, ATTR_FILE);
  }

  @Override
  public PropertiesExtension<Object> newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
    if (!parentIs(builder, N_ARTIFACT)) {
      failOnMisplacedTag(builder);
    }
    // Assumes the parent check passed, so the current node is the enclosing artifact.
    Artifact artifact = (Artifact)builder.getCurrent();
    PropertiesExtension<Object> propExt = AM_FACTORY.createPropertiesExtension(N_POM, Object.class);
    artifact.addModelExtension(propExt);
    return propExt;
  }

  @Override
  public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
    PropertiesExtension<Object> propExt = (PropertiesExtension<Object>)node;
    handleFile(attributes, propExt);
    // Returning false tells the builder not to set the remaining attributes as bean properties on
    // the node itself.
    return false;
  }

  private void handleFile(Map attributes, PropertiesExtension<Object> propExt) {
    File file = fileAttribute().getValue(attributes);
    propExt.getProperties().put("file.accessor", new LocalFileAccessor(file));
  }

  /**
   * As a leaf, pom takes no nested content.
   */
  public boolean isLeaf() {
    return true;
  }
}
