/*
 * Gives builder factories the consumer for the elements they create.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelConsumer;

public interface ModelBuildingContext<M>
{
  ModelConsumer<M> getModelConsumer();
}
