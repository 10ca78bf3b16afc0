package com.sap.prd.commonrepo.artifactmodel.xml.stream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.util.EventReaderDelegate;

/**
 * Base class for event readers that filter the events of another
 * {@link XMLEventReader}. For simple cases consider using a
 * {@link javax.xml.stream.EventFilter} instead.
 */
@Deprecated
public abstract class XMLEventReaderFilter extends EventReaderDelegate {

  /**
   * Subclasses override the delegate methods to drop or alter events; every call not overridden
   * passes straight to the wrapped reader.
   */
  public XMLEventReaderFilter(XMLEventReader xer) {
    super(xer);
  }

}
