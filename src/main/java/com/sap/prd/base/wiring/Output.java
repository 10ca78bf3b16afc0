/*
 * Sends objects to a single receiving input, set directly or through a sink's input.
 */
package com.sap.prd.base.wiring;

public interface Output<T>
{
    public void setReceivingInput(Input<? super T> input);

    public void setReceivingInput(Sink<? super T> outwire);

    public Component getComponent();
    
    public Input<? super T> getReceivingInput();
}
