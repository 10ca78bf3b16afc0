/*
 * Start-element event that carries an Artifact and an ArtifactFile, on top of the reader and
 * element held by its superclasses. The private constructor means instances come only from create.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

public class OnXMLNodeAtArtifactFile extends OnXMLNode {
  private final Artifact artifact;

  private final ArtifactFile artifactFile;

  private OnXMLNodeAtArtifactFile(XMLEventReader xml, StartElement node, Artifact artifact, ArtifactFile artifactFile) {
    // The super call runs first, so a null reader or element is reported before the artifact and
    // file are checked. Any null argument ends in NullPointerException, and no half-built object
    // escapes.
    super(xml, node);
    if (artifact == null) {
      throw new NullPointerException();
    }
    if (artifactFile == null) {
      throw new NullPointerException();
    }
    this.artifact = artifact;
    this.artifactFile = artifactFile;
  }

  /**
   * Create a new {@link OnXMLNodeAtArtifactFile} instance.
   * 
   * @param node
   * @return the created instance
   */
  public static final OnXMLNodeAtArtifactFile create(XMLEventReader xml, StartElement node, Artifact artifact,
      ArtifactFile artifactFile) {
    return new OnXMLNodeAtArtifactFile(xml, node, artifact, artifactFile);
  }

  public Artifact getArtifact() {
    return artifact;
  }

  public ArtifactFile getArtifactFile() {
    return artifactFile;
  }
}
