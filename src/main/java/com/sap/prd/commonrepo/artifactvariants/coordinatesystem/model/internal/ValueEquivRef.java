/*
 * Declares a reference to a value by name, with a chainable setter.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal;

public interface ValueEquivRef {

  public String getValueName();

  public ValueEquivRef setValueName(String valueName);
}
