package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

/**
 * Raised for a start element met before the artifacts; carries only the reader and that element.
 */
public class OnXMLNodeBeforeArtifacts extends OnXMLNode {
  private OnXMLNodeBeforeArtifacts(XMLEventReader xml, StartElement node) {
    super(xml, node);
  }

  /**
   * Create a new {@link OnXMLNodeBeforeArtifacts} instance.
   * 
   * @param node
   * @return the created instance
   */
  public static final OnXMLNodeBeforeArtifacts create(XMLEventReader xml, StartElement node) {
    // Throws NullPointerException if xml or node is null, through the superclass constructors.
    return new OnXMLNodeBeforeArtifacts(xml, node);
  }
}
