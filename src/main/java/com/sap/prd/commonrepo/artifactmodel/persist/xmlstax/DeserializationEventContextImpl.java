/*
 * Binds the generic EventContextSupport to the deserialization context type and adds no members of
 * its own. Handlers given to the constructor pass straight to the superclass, while the
 * no-argument form relies on the superclass default.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.EventContextSupport;
import com.sap.prd.base.eventing.EventHandler;

/**
 * Event based deserialization impl.
 */
class DeserializationEventContextImpl
      extends EventContextSupport<DeserializationEventContext>
      implements DeserializationEventContext
{
  /* ------------------------- construction ------------------------- */
  
  public DeserializationEventContextImpl(final Iterable<EventHandler<? super DeserializationEventContext>> deserializers)
  {
    super(deserializers);
  }
  
  public DeserializationEventContextImpl()
  {
  }
}
