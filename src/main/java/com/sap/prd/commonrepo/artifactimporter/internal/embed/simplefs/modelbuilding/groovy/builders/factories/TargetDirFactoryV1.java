/*
 * Groovy builder factory for the top-level targetRootDir tag. It builds a TargetDirNode from the
 * id attribute and collects source elements and subPath nodes as children. Once the node is
 * complete, it walks that tree and hands one ImportMapping per source element to the model
 * consumer. Each mapping's destination pairs the root id with the path formed by joining subPath
 * segments from the outermost level down.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.SimpleFSImportDestination;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.impl.SimpleFSImportDestinationImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.TagNames;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMappingImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.SourceElementNode;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelConsumer;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.ModelBuildingContext;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.ModelBuildingContextUtils;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.FactoryImplSupport;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.Factory;
import groovy.util.FactoryBuilderSupport;

import java.util.Collection;
import java.util.Map;

public class TargetDirFactoryV1 extends FactoryImplSupport implements Factory {

  public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes)
      throws InstantiationException, IllegalAccessException {
    // targetRootDir is accepted only at the top level and never nested inside another tag.
    if (!isTopLevelUsage(builder)) {
      failOnMisplacedTag(builder);
    }
    // A positional value is not allowed here; the root id comes only from the id attribute.
    failIfDefaultAttributeIsPresent(builder, value);
    DefaultModelBuilderUtils.allowNestedDefaultArtifactSourceNodes(builder);
    // The id is trimmed and a blank id becomes null, which the TargetDirNode constructor rejects.
    return new TargetDirNode(rootIdAttribute().getValue(attributes));
  }

  private StringAttribute rootIdAttribute() {
    return new StringAttribute(TagNames.TARGET_DIR, "id").withTrim().withEmptyToNull();
  }

  public void setChild(FactoryBuilderSupport builder, Object parent, Object child) {
    // Source element nodes are flattened into the TargetDirNode; nested subPath nodes are kept
    // whole so their own subtree survives.
    if (child instanceof SourceElementNode) {
      for (SourceElement sourceElement : ((SourceElementNode) child).getSourceElements()) {
          ((TargetDirNode) parent).addSourceElement(sourceElement);
      }
    } else if (child instanceof SubPathNode) {
      ((TargetDirNode) parent).addSubPathNode((SubPathNode) child);
    } else {
      throw new RuntimeException("internal error: unexpected child object of type "
          + child.getClass().getName());
    }
  }

  /**
   * Emission happens only here, after every child has been attached, so the mappings reflect the
   * complete tree.
   */
  public void onNodeCompleted(FactoryBuilderSupport builder, Object parent, Object node) {
    ModelBuildingContext<ImportMapping> modelBuildingContext = ModelBuildingContextUtils.modelBuildingContext(builder);
    emitImportMappings(modelBuildingContext.getModelConsumer(), (TargetDirNode) node);
  }

  void emitImportMappings(ModelConsumer<ImportMapping> modelConsumer, TargetDirNode node) {
    // Elements declared directly under targetRootDir get a destination with a null sub path.
    createAndEmitImportMappings(modelConsumer, node.getLogicalRootId(), null, node.getSourceElements());
    for (SubPathNode subPathNode: node.getSubPathNodes()) {
      emitImportMappings(modelConsumer, node.getLogicalRootId(), null, subPathNode);
    }
  }
  
  /**
   * Depth-first walk. For example, root r with subPath 'a' containing subPath 'b/c' yields
   * destinations (r, a) and then (r, a/b/c), each carrying the elements declared at its own level.
   */
  private void emitImportMappings(ModelConsumer<ImportMapping> modelConsumer, String rootId, String parentPath, SubPathNode subPathNode) {
    String myPath = appendSubPath(parentPath, subPathNode);
    createAndEmitImportMappings(modelConsumer, rootId, myPath, subPathNode.getSourceElements());
    for (SubPathNode nestedSubPathNode: subPathNode.getNestedSubPathNodes()) {
      emitImportMappings(modelConsumer, rootId, myPath, nestedSubPathNode);
    }    
  }
  
  /**
   * Segments are already normalized, so a single '/' joins them without doubled, leading or
   * trailing slashes.
   */
  private String appendSubPath(String parentPath, SubPathNode subPathNode) {
    if (parentPath == null) {
      return subPathNode.getSubPath();
    } else {
      return parentPath + '/' + subPathNode.getSubPath();
    }
  }
  
  private void createAndEmitImportMappings(ModelConsumer<ImportMapping> modelConsumer, String rootId, String subPath, Collection<? extends SourceElement> sourceElements) {
    // All mappings at one level share one destination object. It is created even when there are no
    // elements, in which case nothing is emitted.
    SimpleFSImportDestination simpleFSImportDestination = new SimpleFSImportDestinationImpl(rootId, subPath);
    for (SourceElement sourceElement: sourceElements) {
      ImportMappingImpl importMapping = new ImportMappingImpl(sourceElement, simpleFSImportDestination);
      modelConsumer.consume(importMapping);
    }    
  }
}
