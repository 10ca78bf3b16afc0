/*
 * Entry point for building model elements, either empty or copied from a given element;
 * newInstance returns a new, fieldless SeedComponentFactoryImpl on each call.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal;

import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.impl.SeedComponentFactoryImpl;

public abstract class SeedComponentFactory
{
  public static SeedComponentFactory newInstance()
  {
    return new SeedComponentFactoryImpl();
  }
  
  public abstract SeedComponent createSeedComponent();
  public abstract ProjectionMethodRef createProjectionMethod();
  public abstract CoordinateSystemRef createCoordinateSystemRef();
  /**
   * Copy variants read the source's getters, so a null source throws NullPointerException.
   */
  public abstract SeedComponent createSeedComponent(SeedComponent copyFrom);
  public abstract ProjectionMethodRef createProjectionMethod(ProjectionMethodRef copyFrom);
  public abstract CoordinateSystemRef createCoordinateSystemRef(CoordinateSystemRef copyFrom);  
}
