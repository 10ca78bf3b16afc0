/*
 * Narrows the return types of the inherited setName, addFallbacks and mode methods to Value, so
 * chained calls keep the Value type.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

public interface Value extends ValueEquivalent {

  public Value addFallbacks(Iterable<? extends Fallback> fallbacks);

  public Value addFallbacks(Fallback... fallbacks);

  @Override
  public Value setName(String name);

  @Override
  public Value modifiable();

  @Override
  public Value unmodifiable();

  @Override
  public Value unmodifiableView();
}
