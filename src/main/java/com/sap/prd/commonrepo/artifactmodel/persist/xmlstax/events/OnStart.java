package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events;

import com.sap.prd.base.eventing.Event;

/**
 * Event with no data; create returns a fresh instance on every call.
 */
public class OnStart implements Event {
  private OnStart() {
  }

  /**
   * Create a new {@link OnStart} instance.
   * 
   * @return the created instance
   */
  public static final OnStart create() {
    return new OnStart();
  }
}
