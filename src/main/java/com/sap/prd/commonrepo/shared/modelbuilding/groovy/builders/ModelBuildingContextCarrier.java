/*
 * Implemented by builders that expose their current model building context.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders;

public interface ModelBuildingContextCarrier<M>
{
  ModelBuildingContext<M> getModelBuildingContext();
}
