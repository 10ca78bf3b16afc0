/*
 * Shared parse state that gives handlers the locator for error positions.
 */
package com.sap.prd.commonrepo.artifactvariants.utils.xml.sax;

import org.xml.sax.Locator;

public interface IParseContext {

  public Locator getLocator();
  
  public void setLocator(Locator locator);
}
