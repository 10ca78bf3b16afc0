package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

/**
 * Raised for a start element met after the artifacts; carries only the reader and that element.
 */
public class OnXMLNodeAfterArtifacts extends OnXMLNode {
  private OnXMLNodeAfterArtifacts(XMLEventReader xml, StartElement node) {
    super(xml, node);
  }

  /**
   * Create a new {@link OnXMLNodeAfterArtifacts} instance.
   * 
   * @param node
   * @return the created instance
   */
  public static final OnXMLNodeAfterArtifacts create(XMLEventReader xml, StartElement node) {
    // Throws NullPointerException if xml or node is null, through the superclass constructors.
    return new OnXMLNodeAfterArtifacts(xml, node);
  }
}
