/*
 * Final, immutable event carrying one Artifact. It is created only through create, because the
 * constructor is private, and a null artifact throws NullPointerException. It has the same shape
 * as OnArtifact.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

public final class OnWriteDataAtArtifact implements Event {
  private final Artifact artifact;

  private OnWriteDataAtArtifact(Artifact artifact) {
    if (artifact == null) {
      throw new NullPointerException();
    }
    this.artifact = artifact;
  }

  /**
   * @return the artifact
   */
  public Artifact getArtifact() {
    return artifact;
  }

  public static OnWriteDataAtArtifact create(Artifact artifact) {
    return new OnWriteDataAtArtifact(artifact);
  }
}
