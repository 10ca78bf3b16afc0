/*
 * Creates its single input once in the constructor through the overridable createInput; a null
 * result fails construction.
 */
package com.sap.prd.base.wiring;

public class SinkSupport<T> extends ComponentSupport implements Sink<T>
{
	
	private final Input<T> input;
	
	public SinkSupport(){
		super();
		input = createInput();
		if(input==null) throw new NullPointerException();
	}
	
	protected Input<T> createInput(){
		return new InputSupport<T>();
	}
	
    @Override
    public final Input<T> getInput() {
        return input;
    }

}
