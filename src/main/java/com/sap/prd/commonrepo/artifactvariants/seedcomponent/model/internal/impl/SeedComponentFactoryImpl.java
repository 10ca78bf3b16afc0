/*
 * Concrete factory behind SeedComponentFactory.newInstance: every create method returns a new
 * Modifiable implementation, either empty or initialised from copyFrom.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.impl;

import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.CoordinateSystemRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.ProjectionMethodRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponentFactory;

public class SeedComponentFactoryImpl extends SeedComponentFactory
{
  @Override
  public SeedComponent createSeedComponent()
  {
    // An empty component, with both references null.
    return new SeedComponentImpl.Modifiable();
  }

  @Override
  public ProjectionMethodRef createProjectionMethod()
  {
    return new ProjectionMethodRefImpl.Modifiable();
  }

  @Override
  public CoordinateSystemRef createCoordinateSystemRef()
  {
    return new CoordinateSystemRefImpl.Modifiable();
  }

  @Override
  public SeedComponent createSeedComponent(SeedComponent copyFrom)
  {
    // The copy shares the source's coordinate system and projection method objects; the base
    // constructor assigns the references and does not copy the objects.
    return new SeedComponentImpl.Modifiable(copyFrom);
  }
 
  @Override
  public ProjectionMethodRef createProjectionMethod(ProjectionMethodRef copyFrom)
  {
    return new ProjectionMethodRefImpl.Modifiable(copyFrom);
  }

  @Override
  public CoordinateSystemRef createCoordinateSystemRef(CoordinateSystemRef copyFrom)
  {
    // The GAV is taken through GAV.modifiable(), whereas the component copy above keeps the
    // source's child references as they are.
    return new CoordinateSystemRefImpl.Modifiable(copyFrom);
  }
}
