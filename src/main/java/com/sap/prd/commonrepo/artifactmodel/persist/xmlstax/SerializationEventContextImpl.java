/*
 * Event context for serialization that adds to EventContextSupport's event handling the
 * XMLEventConsumer output and the XMLEventFactory, which serializers read through the context
 * interface. Both constructors go through construct, which rejects nulls, so once construction
 * succeeds neither getter returns null; the three-argument form also hands the given handlers to
 * the superclass.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.EventContextSupport;
import com.sap.prd.base.eventing.EventHandler;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.util.XMLEventConsumer;

/**
 * Event based Serialization impl.
 */
class SerializationEventContextImpl
      extends EventContextSupport<SerializationEventContext>
      implements SerializationEventContext
{
  /* ------------------------- construction ------------------------- */
  
  public SerializationEventContextImpl(final XMLEventConsumer xml, 
                                       final XMLEventFactory xef)
  {
    construct(xml, xef);
  }

  public SerializationEventContextImpl(final XMLEventConsumer xml, 
                                       final XMLEventFactory xef, 
                                       final Iterable<EventHandler<? super SerializationEventContext>> extensions)
  {
    // The handlers are given to the superclass first, and the null checks in construct run
    // afterwards, so a null consumer or factory still makes construction fail.
    super(extensions);
    construct(xml, xef);    
  }
  
  /* ------------------------- internals ---------------------------- */
 
  private void construct(final XMLEventConsumer xml, final XMLEventFactory xef)
  {
    // Either null argument throws NullPointerException before any field is assigned.
    if (xml == null)
      throw new NullPointerException();
    
    if (xef == null)
      throw new NullPointerException();
    
    this.xml = xml;
    this.xef = xef;
  }
  
  /* ------------------- inherited contract ------------------------- */
 
  /**
   * {@inheritDoc}
   */
  public XMLEventConsumer getXMLEventConsumer()
  {
    return xml;
  }
  
  /**
   * {@inheritDoc}
   */
  public XMLEventFactory getXMLEventFactory()
  {
    return xef;
  }
  
  /* --------------- precondition: valid hot objects ------------------- */
  
  private XMLEventConsumer xml;
  private XMLEventFactory xef;
}
