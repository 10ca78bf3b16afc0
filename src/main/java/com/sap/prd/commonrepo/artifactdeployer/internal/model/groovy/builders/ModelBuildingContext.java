/*
 * Exposes the ModelConsumer of the builder's current eval call to its factories.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.ModelConsumer;

public interface ModelBuildingContext {

  public ModelConsumer getModelConsumer();

}
