package com.sap.prd.commonrepo.artifactmodel.xml.stream;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * An {@link javax.xml.stream.XMLEventReader} that restricts any given
 * XMLEventReader that's on START_ELEMENT of current event to that element.
 * Reading ends after the matching END_ELEMENT of the start element given.
 */
public class XMLFragmentEventReader extends EventReaderDelegate {
  
  private boolean eof;
  private int level = 0;
  private boolean isConstructionFinished;
  
  /**
   * Checks that the reader is positioned on a start element; an empty reader (peek null) is
   * accepted.
   */
  public XMLFragmentEventReader(XMLEventReader xml) throws XMLStreamException {
    super(xml);
    if (xml == null) {
      throw new NullPointerException();
    } else if (xml.peek() != null && !xml.peek().isStartElement()) {
      throw new IllegalArgumentException("stream not on start of element");
    }
    // After this point setParent rejects changes, so the delegate cannot be swapped mid-fragment.
    isConstructionFinished = true;
  }
  
  @Override
  public boolean hasNext() {
    // Simply reporting hasNext for the delegate can't work. If there's
    // something behind this document the reading has to be stopped
    // when we reach the first matching end element.
    return !eof && getParent().hasNext();
  }

  @Override
  public Object next() {
    if (eof) {
      throw new NoSuchElementException();
    }
    return updateWith((XMLEvent) getParent().next());
  }

  @Override
  public XMLEvent nextEvent() throws XMLStreamException {
    if (eof) {
      throw new NoSuchElementException();
    }
    // Every consuming method goes through updateWith so the depth count sees each start and end
    // element.
    return updateWith(super.nextEvent());
  }

  @Override
  public XMLEvent nextTag() throws XMLStreamException {
    if (eof) {
      throw new NoSuchElementException();
    }
    return updateWith(super.nextTag());
  }

  @Override
  public XMLEvent peek() throws XMLStreamException {
    // Nothing is left once the fragment's end element has been read.
    if (eof) {
      return null;
    }
    return super.peek();
  }

  @Override
  public String getElementText() throws XMLStreamException {
    // The delegate consumes the element's end event itself, so the matching depth decrement is
    // applied by hand.
    String result = super.getElementText();
    updateWith(XMLStreamConstants.END_ELEMENT);
    return result;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
  @Override
  public void setParent(XMLEventReader parent) {
    if (isConstructionFinished) {
      throw new UnsupportedOperationException();
    }
    super.setParent(parent);
  }

  private XMLEvent updateWith(XMLEvent e) {
    updateWith(e.getEventType());
    return e;
  }

  /**
   * level counts open elements; the first start element raises it to 1, and the end element
   * bringing it back to 0 ends the fragment. Example: <a><b/></a> goes 1, 2, 1, 0.
   */
  private void updateWith(int eventType) {
    switch (eventType) {
      case (XMLStreamConstants.START_ELEMENT) : {
        level += 1;
        break;
      }
      case (XMLStreamConstants.END_ELEMENT) : {
        level -= 1;
        if (level == 0) {
          eof = true;
        }
        break;
      }
    }
  }
  
  /**
   * Advances the reader to end of document as EOF
   * is implied through the
   * END_ELEMENT of the container element given in the
   * constructor.
   */
  public void toEOF() throws XMLStreamException {
    // Draining leaves the delegate positioned just after the fragment's end element.
    while (hasNext()) {
      nextEvent();
    }
  }
  
}
