package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.EventContext;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.util.XMLEventConsumer;

/**
 * Context information used during event based serialization.
 */
public interface SerializationEventContext
      extends EventContext
{
  /**
   * Read 'xef' property.
   */
  XMLEventFactory getXMLEventFactory();

  /**
   * Read 'xml' property.
   */
  XMLEventConsumer getXMLEventConsumer();
}
