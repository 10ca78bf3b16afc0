/*
 * Final, immutable event that pairs an Artifact with an ArtifactFile. The private constructor
 * means callers must use create, and neither value may be null.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;

public final class OnWriteDataAtArtifactFile implements Event {
  private final Artifact artifact;

  private final ArtifactFile file;

  private OnWriteDataAtArtifactFile(Artifact artifact, ArtifactFile file) {
    // The artifact is checked before the file, so when both are null the exception comes from the
    // artifact check. Either way it is a bare NullPointerException with no message.
    if (artifact == null) {
      throw new NullPointerException();
    }
    if (file == null) {
      throw new NullPointerException();
    }
    this.artifact = artifact;
    this.file = file;
  }

  /**
   * @return the artifact
   */
  public Artifact getArtifact() {
    return artifact;
  }

  /**
   * @return the file
   */
  public ArtifactFile getFile() {
    return file;
  }

  /**
   * Create a new {@link OnWriteDataAtArtifactFile} instance.
   * 
   * @param artifact
   * @param file
   * @return the created instance
   */
  public static OnWriteDataAtArtifactFile create(Artifact artifact, ArtifactFile file) {
    return new OnWriteDataAtArtifactFile(artifact, file);
  }
}
