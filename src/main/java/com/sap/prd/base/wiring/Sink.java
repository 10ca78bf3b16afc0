/*
 * Component that exposes one input receiving objects of type T.
 */
package com.sap.prd.base.wiring;

public interface Sink<T> extends Component
{
    public Input<T> getInput();

}
