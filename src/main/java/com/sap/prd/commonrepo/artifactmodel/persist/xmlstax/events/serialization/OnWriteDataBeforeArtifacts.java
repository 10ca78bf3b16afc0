package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;

/**
 * Event with no data, marking the point before artifacts are written.
 */
public class OnWriteDataBeforeArtifacts implements Event {
  private OnWriteDataBeforeArtifacts() {
  }

  /**
   * Create a new {@link OnWriteDataBeforeArtifacts} instance.
   * 
   * @return the created instance
   */
  public static final OnWriteDataBeforeArtifacts create() {
    return new OnWriteDataBeforeArtifacts();
  }
}
