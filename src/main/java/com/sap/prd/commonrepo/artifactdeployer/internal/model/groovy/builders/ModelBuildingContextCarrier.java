package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders;

/**
 * Implemented by {@link groovy.util.FactoryBuilderSupport} implementations used for
 * building an artifact model.
 * 
 */
public interface ModelBuildingContextCarrier {

  /**
   * Throws IllegalStateException when called outside eval.
   */
  public ModelBuildingContext getModelBuildingContext();

}
