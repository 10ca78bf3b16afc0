package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.EventHandler;

/**
 * Deserializer interface ..
 */
public interface Deserializer
      extends EventHandler<DeserializationEventContext>,
              Closeable
{
  /* marker interface */
}
