/*
 * Declares a named hint on a dimension, with mode methods that return NoMatchHint.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

public interface NoMatchHint extends ModifiableModelElement {

  public String getHintName();

  @Override
  public NoMatchHint modifiable();

  @Override
  public NoMatchHint unmodifiable();

  @Override
  public NoMatchHint unmodifiableView();
}
