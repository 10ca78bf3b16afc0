/*
 * Narrows the return types of the modifiable, unmodifiable and unmodifiableView methods inherited
 * from Modifiable, so model elements return model elements.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

public interface ModifiableModelElement extends Modifiable {

  @Override
  public ModifiableModelElement modifiable();

  @Override
  public ModifiableModelElement unmodifiable();

  @Override
  public ModifiableModelElement unmodifiableView();
}
