package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.EventContext;

/**
 * Context information used during event based deserialization.
 */
public interface DeserializationEventContext
      extends EventContext
{
}
