/*
 * Abstract event base holding one XMLEventReader, which is rejected with NullPointerException when
 * null. Subclasses such as OnXMLNode pass the reader up through their constructors.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.deserialization;

import com.sap.prd.base.eventing.Event;

import javax.xml.stream.XMLEventReader;

public abstract class XMLEventReaderEvent implements Event {
  private final XMLEventReader xml;

  public XMLEventReaderEvent(XMLEventReader xml) {
    if (xml == null) {
      throw new NullPointerException();
    }
    this.xml = xml;
  }

  /**
   * @return the xml
   */
  public XMLEventReader getXMLEventReader() {
    return xml;
  }

}
