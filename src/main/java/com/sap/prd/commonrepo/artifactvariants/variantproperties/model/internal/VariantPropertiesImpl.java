/*
 * Two concrete forms share these fields: Modifiable, whose setters work, and Unmodifiable, whose
 * setters throw. Each form converts to the other through its copy constructor, which takes the
 * same coordinate tuple reference and converts the seed GAV to the copy's own mode. Converting to
 * the mode an object already has returns that object.
 */
package com.sap.prd.commonrepo.artifactvariants.variantproperties.model.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;

/**
 * The coordinate tuple is shared between copies, since a tuple cannot be changed once built; the
 * seed GAV is copied in the mode of the copy.
 */
abstract class VariantPropertiesImpl implements VariantProperties {

  protected GAV seed;
  protected CoordinateTuple variantCoordinates;

  protected VariantPropertiesImpl() {
  }

  /**
   * Sets only the coordinates, and each subclass constructor assigns seed right after, in its own
   * mode.
   */
  protected VariantPropertiesImpl(VariantProperties copyFrom) {
    this.variantCoordinates = copyFrom.getVariantCoordinates();
  }

  @Override
  public GAV getSeed() {
    return seed;
  }

  @Override
  public CoordinateTuple getVariantCoordinates() {
    return variantCoordinates;
  }

  static class Modifiable extends VariantPropertiesImpl {

    Modifiable() {
    }

    Modifiable(VariantProperties copyFrom) {
      super(copyFrom);
      // A null seed stays null instead of having modifiable called on it. Otherwise the copy holds
      // whatever the seed's modifiable call returns.
      this.seed = copyFrom.getSeed() == null ? null : copyFrom.getSeed().modifiable();
    }

    @Override
    public VariantProperties setSeed(GAV seed) {
      this.seed = seed;
      return this;
    }

    @Override
    public VariantProperties setVariantCoordinates(CoordinateTuple variantCoordinates) {
      this.variantCoordinates = variantCoordinates;
      return this;
    }

    @Override
    public VariantProperties modifiable() {
      return this;
    }

    @Override
    public VariantProperties unmodifiable() {
      return new Unmodifiable(this);
    }
  }

  static class Unmodifiable extends VariantPropertiesImpl {

    Unmodifiable(VariantProperties copyFrom) {
      super(copyFrom);
      // Null stays null. Otherwise the seed is converted with unmodifiable, which matches the mode
      // of this copy.
      this.seed = copyFrom.getSeed() == null ? null : copyFrom.getSeed().unmodifiable();
    }

    @Override
    public VariantProperties setSeed(GAV seed) {
      throw new UnsupportedOperationException();
    }

    @Override
    public VariantProperties setVariantCoordinates(CoordinateTuple variantCoordinates) {
      throw new UnsupportedOperationException();
    }

    @Override
    public VariantProperties modifiable() {
      return new Modifiable(this);
    }

    @Override
    public VariantProperties unmodifiable() {
      return this;
    }
  }
}
