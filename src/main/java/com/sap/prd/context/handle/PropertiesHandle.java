package com.sap.prd.context.handle;

import com.sap.prd.base.context.ContextRelated;

import java.util.Properties;

/**
 * Convenience object to interact with the {@link Context}. It allows you to
 * access Context {@link Properties}.
 * 
 */
public interface PropertiesHandle {
  
  /**
   * Returns the Properties held in the Context reached through the given ContextRelated object.
   */
  Properties getProperties(ContextRelated contextRelated);
  
}
