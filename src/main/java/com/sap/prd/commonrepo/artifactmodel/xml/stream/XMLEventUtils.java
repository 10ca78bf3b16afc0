/*
 * Reads attribute values from a StAX start element, looking each one up by a name with no
 * namespace, and fails with the element's location when a mandatory attribute is absent.
 */
package com.sap.prd.commonrepo.artifactmodel.xml.stream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public final class XMLEventUtils {

  private XMLEventUtils() {
  }

  public static String getAttributeValue(
          final StartElement elem,
          final String localName) throws XMLStreamException {
    // The two-argument form treats the attribute as mandatory, so it never returns null.
    return getAttributeValue(elem, localName, true);
  }
  
  public static String getAttributeValue(
          final StartElement elem,
          final String localName,
          final boolean mandatory) throws XMLStreamException {
    final Attribute attr = elem.getAttributeByName(new QName(localName));
    if (attr == null && mandatory) {
      throw new XMLStreamException(String.format("missing attribute '%s'", localName), elem.getLocation());
    }
    return attr != null ? attr.getValue() : null;
  }
}
