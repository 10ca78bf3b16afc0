package com.sap.prd.commonrepo.artifactmodel.xml.stream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * Can be used to wrapper for other {@link javax.xml.stream.XMLEventReader}.
 * Allows easy skipping to the next child element or to the end element or
 * completely to after the end element. Method names read like "do(nothing)(more) to xyz".
 */
public class XMLEventReaderWithHelpers extends EventReaderDelegate {
  
  XMLEventReaderWithHelpers(XMLEventReader inner) {
    super(inner);
  }
  
  /**
   * Skips whitespace and other non-element events until a child start element is next, without
   * consuming it; returns false at the parent's end element or end of document.
   */
  public boolean toNextChildElement() throws XMLStreamException {
    while (true) {
      final XMLEvent event = peek();
      if (event == null || event.isEndElement() || event.isEndDocument()) {
        return false;
      } else if (event.isStartElement()) {
        return true;
      }

      // characters except whitespace are not allowed here
      if (event.isCharacters() && !event.asCharacters().isWhiteSpace()) {
        throw new XMLStreamException("unexpected text", event.getLocation());
      }

      // Only consumed after the checks, so a start or end element stays available to the caller.
      nextEvent();
    }
  }

  /**
   * Stops with the current element's end element still unread; nested children are skipped whole,
   * so their end elements never end the loop.
   */
  public void toEndElement() throws XMLStreamException {
    while (true) {
      XMLEvent event = peek();
      if (event == null || event.isEndElement()) {
        break;
      }
      nextEvent();
      if (event.isStartElement()) {
        // Recursion consumes the child's end element, keeping the loop at the original depth.
        toAfterElement();
      }
    }
  }

  public void toAfterElement() throws XMLStreamException {
    toEndElement();
    if (hasNext()) {
      nextEvent();
    }
  }
  
  /**
   * Avoids stacking wrappers when the reader is already one.
   */
  public static XMLEventReaderWithHelpers getInstance(XMLEventReader r) {
    if (r instanceof XMLEventReaderWithHelpers) {
      return (XMLEventReaderWithHelpers) r;
    }
    return new XMLEventReaderWithHelpers(r);
  }
}
