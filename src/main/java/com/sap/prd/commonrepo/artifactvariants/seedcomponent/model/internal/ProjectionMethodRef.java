/*
 * Model element holding a single name string, with a chainable setter and the same three form
 * conversions.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal;

public interface ProjectionMethodRef
  extends ModelElement
{
  public String getName();

  public ProjectionMethodRef setName(String name);

  public ProjectionMethodRef modifiable();

  public ProjectionMethodRef unmodifiable();
  
  public ProjectionMethodRef unmodifiableView();
}
