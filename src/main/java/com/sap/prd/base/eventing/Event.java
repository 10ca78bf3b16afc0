/*
 * Empty marker interface; events are sent as plain Object, so implementing it is optional.
 */
package com.sap.prd.base.eventing;

public interface Event {

}
