/*
 * Receives objects one at a time, then a finish notification from upstream.
 */
package com.sap.prd.base.wiring;

public interface Input<T>
{
    public void receive(T obj) throws Exception;
    
    public Component getComponent();
    
	public void notifyInputFinished() throws Exception; 

}
