/*
 * Declares a point in a coordinate system, with coordinates read by dimension name or as an
 * ordered list.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import java.util.List;

public interface CoordinateTuple {

  public String getCoordinate(String dimensionName);
  
  public List<String> getCoordinates();

  public CoordinateSystem getCoordinateSystem(); 
  
  @Override
  public boolean equals(Object obj);
  
  @Override
  public int hashCode();
}
