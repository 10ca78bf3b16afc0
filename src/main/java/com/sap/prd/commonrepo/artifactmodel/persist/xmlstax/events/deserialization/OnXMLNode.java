/*
 * Abstract base for events about one StAX start element. It keeps the reader through its
 * superclass and holds the element itself, and its helpers test the parts of the element's name.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

public abstract class OnXMLNode extends XMLEventReaderEvent {
  private final StartElement node;

  public OnXMLNode(XMLEventReader xml, StartElement node) {
    super(xml);
    if (node == null) {
      throw new NullPointerException();
    }
    this.node = node;
  }

  /**
   * @return the node
   */
  public StartElement getStartElement() {
    return node;
  }

  public boolean isNamespaceURI(String uri) {
    // Passing null throws NullPointerException, because equals is called on the argument. The same
    // holds for the two helpers below.
    return uri.equals(node.getName().getNamespaceURI());
  }

  public boolean isLocalName(String localName) {
    return localName.equals(node.getName().getLocalPart());
  }

  public boolean isName(QName name) {
    return name.equals(node.getName());
  }
}
