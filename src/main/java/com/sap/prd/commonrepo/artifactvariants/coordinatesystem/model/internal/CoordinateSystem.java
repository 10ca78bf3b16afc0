/*
 * Declares the contract for a coordinate system: a GAV identifier and an ordered list of
 * dimensions that can be looked up by name. Setters and adders return a CoordinateSystem, so calls
 * can be chained, and the three mode methods narrow their return type to CoordinateSystem.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;

import java.util.List;

public interface CoordinateSystem extends ModifiableModelElement {

  public GAV getId();
  
  public CoordinateSystem setId(GAV id);
  
  public List<Dimension> getDimensions();
  
  public CoordinateSystem addDimensions(Iterable<? extends Dimension> dimensions);
  
  public CoordinateSystem addDimensions(Dimension... dimensions);

  public Dimension getDimension(String name);

  @Override
  public CoordinateSystem modifiable();

  @Override
  public CoordinateSystem unmodifiable();

  @Override
  public CoordinateSystem unmodifiableView();
}
