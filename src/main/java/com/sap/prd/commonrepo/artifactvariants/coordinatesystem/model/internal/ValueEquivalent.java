/*
 * Declares the shared base of values and equivalence classes: a name plus an ordered list of
 * fallbacks.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import java.util.List;

public interface ValueEquivalent extends ModifiableModelElement {

  public String getName();

  public ValueEquivalent setName(String name);

  public List<Fallback> getFallbacks();

  public ValueEquivalent addFallbacks(Iterable<? extends Fallback> fallbacks);

  public ValueEquivalent addFallbacks(Fallback... fallbacks);

  @Override
  public ValueEquivalent modifiable();

  @Override
  public ValueEquivalent unmodifiable();

  @Override
  public ValueEquivalent unmodifiableView();

  /**
   * A fallback is a value-name reference that is also a model element, so it has its own mode
   * methods.
   */
  public interface Fallback extends ValueEquivRef, ModifiableModelElement {

    @Override
    public Fallback modifiable();

    @Override
    public Fallback unmodifiable();

    @Override
    public Fallback unmodifiableView();
  }
}
