/*
 * Gets the model building context from a builder passed as FactoryBuilderSupport; a builder that
 * does not implement ModelBuildingContextCarrier causes a ClassCastException.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders;

import groovy.util.FactoryBuilderSupport;

public class ModelBuildingContextUtils
{
  @SuppressWarnings("unchecked")
  public static <M> ModelBuildingContext<M> modelBuildingContext(FactoryBuilderSupport builder)
  { return ((ModelBuildingContextCarrier<M>) builder).getModelBuildingContext(); }
}
