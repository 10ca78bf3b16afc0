package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import com.sap.prd.base.eventing.EventHandler;

/**
 * Serializer interface ..
 */
public interface Serializer
      extends EventHandler<SerializationEventContext>,
              Closeable
{
  /* marker interface */
}
