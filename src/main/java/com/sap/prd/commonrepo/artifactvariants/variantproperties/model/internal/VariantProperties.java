package com.sap.prd.commonrepo.artifactvariants.variantproperties.model.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;

/**
 * What a variant artifact carries about itself: the GAV of the seed it was derived from and its
 * coordinates. The setters return this object so that calls can be chained; unmodifiable forms
 * throw UnsupportedOperationException instead of setting a value.
 */
public interface VariantProperties {

  /**
   * Null when no seed is set; the serializer then writes no seed element.
   */
  public GAV getSeed();

  public VariantProperties setSeed(GAV seed);

  /**
   * Null when unset, in which case no variantCoordinates element is written.
   */
  public CoordinateTuple getVariantCoordinates();

  public VariantProperties setVariantCoordinates(CoordinateTuple variantCoordinates);

  /**
   * Returns this object when it is already modifiable, otherwise a new modifiable copy.
   */
  public VariantProperties modifiable();

  /**
   * Returns this object when it is already unmodifiable, otherwise a new unmodifiable copy.
   */
  public VariantProperties unmodifiable();
}
