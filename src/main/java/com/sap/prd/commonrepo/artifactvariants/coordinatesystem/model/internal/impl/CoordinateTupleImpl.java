/*
 * Implements a coordinate tuple. The constructor checks that each position holds the name of a
 * value or equivalence class defined in the matching dimension, then keeps the caller's array as
 * passed together with an unmodifiable() snapshot of the system. Lookups by dimension name map the
 * name to its index in that snapshot. equals compares coordinates in order and then asks
 * ModelUtils whether the two systems match, while hashCode uses only the coordinates.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.util.ModelUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CoordinateTupleImpl implements CoordinateTuple {

  private final CoordinateSystem coordinateSystem;
  private final String[] values;

  CoordinateTupleImpl(CoordinateSystem cosy, String... values) {
    if (cosy == null) throw new NullPointerException();
    if (values == null) throw new NullPointerException();
    // Checked before validation so the per-index loop cannot run past the end of the array; for
    // example, a system with two dimensions given three values fails here.
    if (cosy.getDimensions().size() != values.length) {
      throw new IllegalArgumentException("Coordinate count must match dimension count");
    }
    failIfVectorNotDefinedInCoordinateSystem(cosy, values);
    this.values = values;
    // Validation ran against cosy, but a snapshot is stored, so later changes to a modifiable cosy
    // do not affect this tuple's lookups.
    this.coordinateSystem = cosy.unmodifiable();
  }

  private void failIfVectorNotDefinedInCoordinateSystem(CoordinateSystem cosy, String... values) {
    for (int i = 0; i < cosy.getDimensions().size(); i++) {
      failIfValueNotDefinedInDimension(cosy.getDimensions().get(i), values[i]);
    }
  }

  private void failIfValueNotDefinedInDimension(Dimension dim, String value) {
    // A value is defined when it equals, case-sensitively, the name of a plain value or of an
    // equivalence class in the dimension. A null value matches nothing and ends in
    // IllegalArgumentException.
    for (Value v : dim.getValues()) {
      if (v.getName().equals(value)) {
        return;
      }
    }
    for (ValueEquivClass ve : dim.getValueEquivClasses()) {
      if (ve.getName().equals(value)) {
        return;
      }
    }
    throw new IllegalArgumentException(String.format("Value %s is not defined in dimension %s.",
        value, dim.getName()));
  }

  @Override
  public String getCoordinate(String dimensionName) {
    if (dimensionName == null) throw new NullPointerException();
    // Position i of values pairs with dimension i of the snapshot, and the first dimension with
    // the requested name wins. For example, with dimensions os and arch and values linux and x86,
    // asking for arch returns x86.
    for (int i = 0; i < values.length; i++) {
      if (dimensionName.equals(coordinateSystem.getDimensions().get(i).getName())) {
        return values[i];
      }
    }
    throw new IllegalArgumentException(
        String.format("Dimension %s is undefined for this vector's coordinate system.",
            dimensionName));
  }

  @Override
  public List<String> getCoordinates() {
    // Read-only list backed by the stored array, in dimension order.
    return Collections.unmodifiableList(Arrays.asList(values));
  }

  @Override
  public CoordinateSystem getCoordinateSystem() {
    return coordinateSystem;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Hashes only the coordinates. This is consistent with equals, because equal tuples have equal
    // coordinates; tuples from different systems with the same coordinates share a hash.
    result = prime * result + Arrays.hashCode(values);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // Accepts any CoordinateTuple implementation and compares it only through its public getters.
    if (!(obj instanceof CoordinateTuple)) return false;
    CoordinateTuple other = (CoordinateTuple) obj;
    List<String> otherValues = other.getCoordinates();
    if (values.length != otherValues.size())
      return false;
    Iterator<String> otherValuesIterator = otherValues.iterator();
    for (String value : values) {
      String otherValue = otherValuesIterator.next();
      if (!value.equals(otherValue))
        return false;
    }
    // Reached only when every coordinate matches, so the system comparison runs only for tuples
    // with identical values.
    return ModelUtils.equalsRegardingDimensionIdentities(coordinateSystem, other.getCoordinateSystem());
  }
}
