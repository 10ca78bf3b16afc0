/*
 * Passes XML events on to another consumer and adds a newline plus indentation before each start
 * tag, and before each end tag whose element had child elements. The nesting depth and the "no
 * child yet" flag carry over between calls, so events must arrive in document order.
 */
package com.sap.prd.commonrepo.artifactmodel.xml.stream;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;
import javax.xml.stream.util.XMLEventConsumer;

public class XMLIndentFormatter implements XMLEventConsumer {

  private final XMLEventConsumer out;
  private final XMLEventFactory xef;
  private final String whitespace;
  private final int perIndent;
  private int level;
  private boolean empty;

  public XMLIndentFormatter(
          final XMLEventConsumer out,
          final XMLEventFactory xef,
          final String whitespace,
          final int perIndent) {
    if (out == null) {
      throw new NullPointerException();
    } else if (xef == null) {
      throw new NullPointerException();
    } else if (whitespace == null) {
      throw new NullPointerException();
    } else if (perIndent < 0) {
      throw new IllegalArgumentException();
    }
    this.out = out;
    this.xef = xef;
    this.whitespace = whitespace;
    this.perIndent = perIndent;
  }

  @Override
  public void add(XMLEvent e) throws XMLStreamException {
    if (e.isStartElement()) {
      indent();
      level += 1;
      empty = true;
    } else if (e.isEndElement()) {
      level -= 1;
      // Tracing <a><b/></a> from depth 0: the end of b finds empty still true and stays on b's
      // line, while the end of a finds empty false and goes on a new line at depth 0.
      if (!empty) {
        indent();
      }
      empty = false;
    }
    out.add(e);
  }

  private void indent() throws XMLStreamException {
    out.add(xef.createIgnorableSpace("\n"));
    // With perIndent 2 at depth 3, six whitespace events follow the newline.
    int repeat = level * perIndent;
    for (int i = 0; i < repeat; ++i) {
      out.add(xef.createIgnorableSpace(whitespace));
    }
  }
}
