package com.sap.prd.commonrepo.artifactvariants.variantproperties.model.internal;

/**
 * Entry point for building variant properties; every element it creates starts out modifiable.
 */
public abstract class VariantPropertiesFactory {

  /**
   * Returns a new factory on each call. The factory keeps no state, so instances are
   * interchangeable.
   */
  public static VariantPropertiesFactory newInstance() {
    return new VariantPropertiesFactoryImpl();
  }

  /**
   * Each call returns a new Modifiable whose seed and coordinates are both null.
   */
  public abstract VariantProperties createVariantProperties();

  private static class VariantPropertiesFactoryImpl extends VariantPropertiesFactory {

    @Override
    public VariantProperties createVariantProperties() {
      return new VariantPropertiesImpl.Modifiable();
    }
  }
}
