/*
 * Declares a named dimension that holds its values, the equivalence classes that group those
 * values, and hints for when no match is found. Lookups take a name. Adders accept either varargs
 * or an Iterable and return the Dimension, so calls can be chained.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import java.util.List;

public interface Dimension extends ModifiableModelElement {

  public String getName();

  public Dimension setName(String name);

  public List<Value> getValues();

  public Value getValue(String name);
  
  public Dimension addValues(Iterable<? extends Value> values);

  public Dimension addValues(Value... values);

  public List<ValueEquivClass> getValueEquivClasses();

  public ValueEquivClass getValueEquivClass(String valueEquivClassName);

  public Dimension addValueEquivClasses(ValueEquivClass... valueEquivClasses);

  public Dimension addValueEquivClasses(Iterable<? extends ValueEquivClass> valueEquivClasses);

  public List<NoMatchHint> getNoMatchHints();

  public Dimension addNoMatchHints(Iterable<? extends NoMatchHint> noMatchHints);

  public Dimension addNoMatchHints(NoMatchHint... noMatchHints);

  @Override
  public Dimension modifiable();

  @Override
  public Dimension unmodifiable();

  @Override
  public Dimension unmodifiableView();
}
