/*
 * Contract for sending an event either immediately or deferred until the current dispatch
 * completes.
 */
package com.sap.prd.base.eventing;

public interface EventContext {

	public void sendEvent(Object event) throws Exception;
	
	public void sendEventDeferred(Object event) throws Exception;
	
}
