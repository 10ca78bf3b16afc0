/*
 * Shared base of the model types, which is serializable; each subtype narrows these three
 * conversions' return types to its own type.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal;

import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

import java.io.Serializable;

public interface ModelElement
  extends Modifiable, Serializable
{
  public ModelElement modifiable();

  public ModelElement unmodifiable();
  
  public ModelElement unmodifiableView();
}
