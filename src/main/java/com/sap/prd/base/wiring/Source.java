/*
 * Component that exposes one output producing objects of type T.
 */
package com.sap.prd.base.wiring;

public interface Source<T> extends Component 
{
    Output<T> getOutput();
}
