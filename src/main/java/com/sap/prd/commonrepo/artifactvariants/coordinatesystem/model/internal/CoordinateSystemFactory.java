/*
 * Abstract entry point for building model objects. Each element type has a pair of create methods:
 * one makes an empty element and the other takes an element to copy from. Coordinate tuples are
 * built from a coordinate system plus one value string per dimension, given either as varargs or
 * as a list.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl.CoordinateSystemFactoryImpl;

import java.util.List;

public abstract class CoordinateSystemFactory {

  /**
   * Returns a new CoordinateSystemFactoryImpl on every call; no instance is cached or shared.
   */
  public static CoordinateSystemFactory newInstance() {
    return new CoordinateSystemFactoryImpl();
  }

  public abstract CoordinateSystem createCoordinateSystem();

  public abstract CoordinateSystem createCoordinateSystem(CoordinateSystem copyFrom);

  public abstract Dimension createDimension();

  public abstract Dimension createDimension(Dimension copyFrom);

  public abstract PreferredVariation createPreferredVariation();

  public abstract PreferredVariation createPreferredVariation(PreferredVariation copyFrom);

  public abstract ValueEquivalent.Fallback createFallback();

  public abstract ValueEquivalent.Fallback createFallback(ValueEquivalent.Fallback copyFrom);

  public abstract Value createValue();

  public abstract Value createValue(Value copyFrom);

  public abstract ValueEquivClass createValueEquivClass();

  public abstract ValueEquivClass createValueEquivClass(ValueEquivClass copyFrom);

  public abstract ValueEquivClass.ValueEquivRef createValueEquivRefOfValueEquivClass();

  public abstract ValueEquivClass.ValueEquivRef createValueEquivRefOfValueEquivClass(ValueEquivClass.ValueEquivRef copyFrom);

  public abstract CoordinateTuple createCoordinateTuple(CoordinateSystem cosy,
          String... values);

  public abstract CoordinateTuple createCoordinateTuple(CoordinateSystem cosy,
          List<String> values);
}
