/*
 * Mutable holder for one targetRootDir tag. It keeps the mandatory logical root id, the source
 * elements declared directly under it, and its top-level subPath nodes in declaration order; the
 * factory reads all of these back when it emits mappings.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;

import java.util.ArrayList;
import java.util.List;

class TargetDirNode {
  private final String logicalRootId;

  private final List<SourceElement> sourceElements = Lists.newArrayList();

  private final List<SubPathNode> subPathNodes = new ArrayList<SubPathNode>();

  public TargetDirNode(String logicalRootId) {
    // A missing or blank id attribute surfaces here as a NullPointerException.
    if (logicalRootId == null) {
      throw new NullPointerException();
    }
    this.logicalRootId = logicalRootId;
  }

  public String getLogicalRootId() {
    return logicalRootId;
  }

  public void addSourceElement(SourceElement sourceElement) {
    Preconditions.checkNotNull(sourceElement);
    this.sourceElements.add(sourceElement);
  }

  public List<SourceElement> getSourceElements() {
    // Returns the internal list itself, so anyone holding it sees later additions.
    return sourceElements;
  }

  public List<SubPathNode> getSubPathNodes() {
    return subPathNodes;
  }

  public void addSubPathNode(SubPathNode child) {
    if (child == null) {
      throw new NullPointerException();
    }
    subPathNodes.add(child);
  }
}
