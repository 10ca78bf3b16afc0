package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.ModelBuilderImplV1_0;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.ModelBuilderImplV1_1;

/**
 * Model builder factory. Constructs an instance of
 * the proper {@link ModelBuilder} based on the provided {@link BuilderVersion}.
 * 
 */
public class ModelBuilderFactory {

  private ModelBuilderFactory() {
  }

  /**
   * @param version the version of the {@link ModelBuilder} implementation to return
   * @return an instance of the selected implementation
   */
  public ModelBuilder createModelBuilder(BuilderVersion version) {
    // Only exact versions match, so "1.2" is rejected rather than falling back to the nearest
    // supported builder.
    if (version.is("1.0")) {
      return new ModelBuilderImplV1_0();
    }
    if (version.is("1.1")) {
      return new ModelBuilderImplV1_1();
    }
    throw new RuntimeException(String.format("builder version '%s' is not supported", version));
  }

  /**
   * @return a new instance of {@link ModelBuilderFactory}
   */
  public static ModelBuilderFactory newInstance() {
    return new ModelBuilderFactory();
  }

}
