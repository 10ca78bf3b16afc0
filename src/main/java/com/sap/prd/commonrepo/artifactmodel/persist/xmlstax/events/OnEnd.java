package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events;

import com.sap.prd.base.eventing.Event;

/**
 * Event with no data; create returns a fresh instance on every call.
 */
public class OnEnd implements Event {
  private OnEnd() {
  }

  /**
   * Create a new {@link OnEnd} instance.
   * 
   * @return the created instance
   */
  public static final OnEnd create() {
    return new OnEnd();
  }
}
