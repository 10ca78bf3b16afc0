package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;

/**
 * Event with no data, marking the point after artifacts have been written.
 */
public class OnWriteDataAfterArtifacts implements Event {
  private OnWriteDataAfterArtifacts() {
  }

  /**
   * Create a new {@link OnWriteDataAfterArtifacts} instance.
   * 
   * @return the created instance
   */
  public static final OnWriteDataAfterArtifacts create() {
    return new OnWriteDataAfterArtifacts();
  }
}
