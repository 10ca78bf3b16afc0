/*
 * Declares a named class of equivalent values: it holds references to value names and inherits its
 * name and fallbacks from ValueEquivalent.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import java.util.List;

public interface ValueEquivClass extends ValueEquivalent {

  public List<ValueEquivRef> getEquivalentValues();

  public ValueEquivClass addEquivalentValues(Iterable<? extends ValueEquivRef> equivalentValues);

  public ValueEquivClass addEquivalentValues(ValueEquivRef... equivalentValues);

  @Override
  public ValueEquivClass modifiable();

  @Override
  public ValueEquivClass unmodifiable();

  @Override
  public ValueEquivClass unmodifiableView();

  /**
   * Reaches the top-level ValueEquivRef by its full name, because this nested type has the same
   * simple name and shadows it.
   */
  public interface ValueEquivRef extends com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivRef, ModifiableModelElement {

    @Override
    public ValueEquivRef modifiable();

    @Override
    public ValueEquivRef unmodifiable();

    @Override
    public ValueEquivRef unmodifiableView();
  }
}
