/*
 * Creates a model builder for the DSL version a script requests.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

public interface ModelBuilderFactory<M>
{
  public ModelBuilder<M> createModelBuilder(DSLVersion dslVersion);
}
