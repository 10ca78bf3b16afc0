/*
 * Model element that pairs one coordinate system reference with one projection method reference;
 * setters return a SeedComponent for chaining, and the three conversions are narrowed to this
 * type.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal;

public interface SeedComponent
  extends ModelElement
{
  public CoordinateSystemRef getCoordinateSystemRef();

  public SeedComponent setCoordinateSystemRef(CoordinateSystemRef coordinateSystem);

  public ProjectionMethodRef getProjectionMethod();

  public SeedComponent setProjectionMethod(ProjectionMethodRef projectioMethod);

  public SeedComponent modifiable();

  public SeedComponent unmodifiable();

  public SeedComponent unmodifiableView();  
}
