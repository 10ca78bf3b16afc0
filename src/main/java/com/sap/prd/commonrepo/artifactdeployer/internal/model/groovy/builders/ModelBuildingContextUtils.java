package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders;

import groovy.util.FactoryBuilderSupport;

public class ModelBuildingContextUtils {

  /**
   * @param builder
   *          the model builder from which the context is returned must be an
   *          instance of one of our {@link ModelBuilderImplSupport} subclasses
   * @return the {@link ModelBuildingContext} of the <code>builder</code>
   */
  public static ModelBuildingContext modelBuildingContext(FactoryBuilderSupport builder) {
    // A builder that does not implement ModelBuildingContextCarrier causes a ClassCastException.
    // Outside eval, the call throws IllegalStateException.
    return ((ModelBuildingContextCarrier) builder).getModelBuildingContext();
  }
  
}
