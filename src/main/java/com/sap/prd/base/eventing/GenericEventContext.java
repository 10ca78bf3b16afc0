/*
 * Ready-to-use context whose handlers receive it typed as plain EventContext.
 */
package com.sap.prd.base.eventing;

public final class GenericEventContext extends EventContextSupport<EventContext> {

}
