/*
 * Immutable event carrying one Artifact. Its private constructor means instances come only from
 * create. A null artifact throws NullPointerException.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

public final class OnArtifact implements Event {
  private final Artifact artifact;

  private OnArtifact(Artifact artifact) {
    if (artifact == null) {
      throw new NullPointerException();
    }
    this.artifact = artifact;
  }

  public Artifact getArtifact() {
    return artifact;
  }

  public static OnArtifact create(Artifact artifact) {
    return new OnArtifact(artifact);
  }
}
