/*
 * Implements the factory by constructing the Modifiable nested variant of each implementation
 * class, so each model element it returns starts out changeable. Read-only forms are obtained
 * afterwards by calling unmodifiable or unmodifiableView on the element. The copying overloads
 * pass the source element to the matching copy constructor unchanged. Tuples are built directly by
 * CoordinateTupleImpl, which does all argument checking.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystemFactory;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.PreferredVariation;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;

import java.util.List;

public class CoordinateSystemFactoryImpl extends CoordinateSystemFactory {

  @Override
  public CoordinateSystem createCoordinateSystem() {
    return new CoordinateSystemImpl.Modifiable();
  }

  @Override
  public CoordinateSystem createCoordinateSystem(CoordinateSystem copyFrom) {
    // The copy is filled from the source's id and dimensions, each taken through
    // unmodifiableView().modifiable(), so the result gets its own list of dimensions.
    return new CoordinateSystemImpl.Modifiable(copyFrom);
  }

  @Override
  public Dimension createDimension() {
    return new DimensionImpl.Modifiable();
  }

  @Override
  public Dimension createDimension(Dimension copyFrom) {
    return new DimensionImpl.Modifiable(copyFrom);
  }

  @Override
  public PreferredVariation createPreferredVariation() {
    return new PreferredVariationImpl.Modifiable();
  }

  @Override
  public PreferredVariation createPreferredVariation(PreferredVariation copyFrom) {
    return new PreferredVariationImpl.Modifiable(copyFrom);
  }

  @Override
  public Value createValue() {
    return new ValueImpl.Modifiable();
  }

  @Override
  public Value createValue(Value copyFrom) {
    return new ValueImpl.Modifiable(copyFrom);
  }

  @Override
  public ValueEquivalent.Fallback createFallback() {
    return new FallbackImpl.Modifiable();
  }

  @Override
  public ValueEquivalent.Fallback createFallback(ValueEquivalent.Fallback copyFrom) {
    return new FallbackImpl.Modifiable(copyFrom);
  }

  @Override
  public ValueEquivClass createValueEquivClass() {
    return new ValueEquivClassImpl.Modifiable();
  }

  @Override
  public ValueEquivClass createValueEquivClass(ValueEquivClass copyFrom) {
    return new ValueEquivClassImpl.Modifiable(copyFrom);
  }

  @Override
  public ValueEquivClass.ValueEquivRef createValueEquivRefOfValueEquivClass() {
    // Both overloads build a ValueEquivRefImpl, the reference type nested in ValueEquivClass.
    return new ValueEquivRefImpl.Modifiable();
  }

  @Override
  public ValueEquivClass.ValueEquivRef createValueEquivRefOfValueEquivClass(ValueEquivClass.ValueEquivRef copyFrom) {
    return new ValueEquivRefImpl.Modifiable(copyFrom);
  }

  @Override
  public CoordinateTuple createCoordinateTuple(CoordinateSystem cosy, String... values) {
    // The tuple constructor throws NullPointerException for a null system or array. It throws
    // IllegalArgumentException when the value count differs from the dimension count, or when any
    // value is not defined in its dimension.
    return new CoordinateTupleImpl(cosy, values);
  }

  @Override
  public CoordinateTuple createCoordinateTuple(CoordinateSystem cosy, List<String> values) {
    // Converts the list to an array and delegates to the varargs overload, so the same checks
    // apply; a null list throws NullPointerException here before any of them.
    return createCoordinateTuple(cosy, values.toArray(new String[0]));
  }
}
