/*
 * A no-match hint that also names a dimension through a chainable setter, with mode methods
 * narrowed to PreferredVariation.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

public interface PreferredVariation extends NoMatchHint, ModifiableModelElement {

  public String getDimensionName();

  public PreferredVariation setDimensionName(String dimensionName);

  @Override
  public PreferredVariation modifiable();

  @Override
  public PreferredVariation unmodifiable();

  @Override
  public PreferredVariation unmodifiableView();
}
