package com.sap.prd.context.handle;

import com.sap.prd.base.context.ContextRelated;

/**
 * Comfort object to interact with the {@link Context}.
 * 
 */
public interface PropertyHandle {

  /**
   * Reads this handle's single property value through the given ContextRelated object.
   */
  String getValue(ContextRelated contextRelated);

  void setValue(ContextRelated contextRelated, String value);

}
