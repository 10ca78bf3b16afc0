/*
 * Groovy builder factory for the subPath tag. It checks where the tag is placed, turns the tag's
 * value into a SubPathNode, and attaches children to that node. Source elements from nested
 * artifact source nodes are copied into the node, while nested subPath nodes are kept as children
 * so that paths can chain.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.TagNames;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.SourceElementNode;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.FactoryImplSupport;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.Factory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class SubPathFactoryV1 extends FactoryImplSupport implements Factory {

  public Object newInstance(FactoryBuilderSupport builder, Object name, Object value,
      Map attributes) throws InstantiationException, IllegalAccessException {
    // subPath may sit only directly under targetRootDir or under another subPath; anywhere else it
    // triggers the misplaced-tag failure.
    if (!parentIsOneOf(builder, new String[] {TagNames.TARGET_DIR, TagNames.SUB_PATH})) {
      failOnMisplacedTag(builder);
    }
    // Enables default artifact source tags beneath this node; they arrive in setChild as
    // SourceElementNode.
    DefaultModelBuilderUtils.allowNestedDefaultArtifactSourceNodes(builder);
    // The tag value is trimmed and a blank value becomes null; the SubPathNode constructor then
    // normalizes it.
    return new SubPathNode(defaultAttribute().getValue(value));
  }

  private StringAttribute defaultAttribute() {
    return new StringAttribute(TagNames.SUB_PATH).withTrim().withEmptyToNull();
  }

  public void setChild(FactoryBuilderSupport builder, Object parent, Object child) {
    // Source element nodes are flattened, and each of their elements is added one by one to the
    // parent SubPathNode.
    if (child instanceof SourceElementNode) {
      for (SourceElement sourceElement : ((SourceElementNode) child).getSourceElements()) {
        ((SubPathNode) parent).addSourceElement(sourceElement);
      }
    } else if (child instanceof SubPathNode) {
      ((SubPathNode) parent).addNestedSubPathNode((SubPathNode) child);
    } else {
      // Any other kind of child is rejected with an unchecked exception naming its class.
      throw new RuntimeException("internal error: unexpected child object of type "
          + child.getClass().getName());
    }
  }
}
