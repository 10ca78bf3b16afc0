/*
 * Creates its single output once in the constructor through the overridable createOutput and, on
 * finish, notifies that output's receiving input, if one is set.
 */
package com.sap.prd.base.wiring;

public class SourceSupport<T> extends ComponentSupport implements Source<T> {
	
	private final Output<T> output;
	
	public SourceSupport() {
		super();
		output = createOutput();
		if(output==null) throw new NullPointerException();
	}

	protected Output<T> createOutput() {
		return new OutputSupport<T>();
	}

	@Override
	public final Output<T> getOutput() {
		return output;
	}

	@Override
	protected void doFinish() throws Exception{
		if(getOutput().getReceivingInput() != null)
			getOutput().getReceivingInput().notifyInputFinished();
	}
}
