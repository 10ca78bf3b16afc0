/*
 * Model element holding a single GAV, with a chainable setter and conversions to modifiable,
 * snapshot and read-only view forms.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;

public interface CoordinateSystemRef
  extends ModelElement
{
  public GAV getGAV();

  public CoordinateSystemRef setGAV(GAV gav);

  public CoordinateSystemRef modifiable();

  public CoordinateSystemRef unmodifiable();
  
  public CoordinateSystemRef unmodifiableView();
}
