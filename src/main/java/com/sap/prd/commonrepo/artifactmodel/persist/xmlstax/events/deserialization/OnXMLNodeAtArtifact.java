/*
 * Start-element event that also carries an Artifact. Instances come only from create, since the
 * constructor is private. The superclasses null-check the reader and element, this class checks
 * the artifact, and each null raises NullPointerException.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

public class OnXMLNodeAtArtifact extends OnXMLNode {

  private final Artifact artifact;

  private OnXMLNodeAtArtifact(XMLEventReader xml, StartElement node, Artifact artifact) {
    super(xml, node);
    if (artifact == null) {
      throw new NullPointerException();
    }
    this.artifact = artifact;
  }

  /**
   * Create a new {@link OnXMLNodeAtArtifact} instance.
   * 
   * @param node
   * @return the created instance
   */
  public static final OnXMLNodeAtArtifact create(XMLEventReader xml, StartElement node, Artifact artifact) {
    return new OnXMLNodeAtArtifact(xml, node, artifact);
  }

  public Artifact getArtifact() {
    return artifact;
  }
}
