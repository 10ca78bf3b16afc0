/*
 * Callback that a context invokes for each event it sends, receiving that context.
 */
package com.sap.prd.base.eventing;

public interface EventHandler<C extends EventContext> {

	public void handleEvent(Object event, C context) throws Exception;
	
}
