/*
 * Hands out new Woodstox input, output and event factories by constructing them directly rather
 * than through the StAX lookup, so each call returns a fresh instance.
 */
package com.sap.prd.commonrepo.artifactmodel.xml.stream;

import com.ctc.wstx.stax.WstxEventFactory;
import com.ctc.wstx.stax.WstxInputFactory;
import com.ctc.wstx.stax.WstxOutputFactory;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;

public final class XMLFactoryUtils {

  private XMLFactoryUtils() {
  }

  public static XMLInputFactory createXMLInputFactory() {
    return new WstxInputFactory();
  }

  public static XMLOutputFactory createXMLOutputFactory() {
    return new WstxOutputFactory();
  }

  public static XMLEventFactory createXMLEventFactory() {
    return new WstxEventFactory();
  }

}
