/*
 * Mutable tree node for one subPath tag. It holds its normalized path segment, the source elements
 * placed directly under it, and its nested subPath nodes in declaration order.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;

import java.util.ArrayList;
import java.util.List;

class SubPathNode {
  private final String subPath;

  private final List<SourceElement> sourceElements = Lists.newArrayList();

  private final List<SubPathNode> nestedSubPathNodes = new ArrayList<SubPathNode>();

  public SubPathNode(String subPath) {
    // Normalization runs at construction, so an invalid path fails when the tag is created, and
    // getSubPath returns only the normalized form.
    this.subPath = new SubPathNormalizer().normalize(subPath);
  }

  public String getSubPath() {
    return subPath;
  }

  public SubPathNode addSourceElement(SourceElement sourceElement) {
    Preconditions.checkNotNull(sourceElement);
    this.sourceElements.add(sourceElement);
    return this;
  }

  public List<SourceElement> getSourceElements() {
    // Returns the live list rather than a copy, so callers see later additions.
    return sourceElements;
  }

  public List<SubPathNode> getNestedSubPathNodes() {
    return nestedSubPathNodes;
  }

  public SubPathNode addNestedSubPathNode(SubPathNode child) {
    if (child == null) {
      throw new NullPointerException();
    }
    nestedSubPathNodes.add(child);
    return this;
  }
}
