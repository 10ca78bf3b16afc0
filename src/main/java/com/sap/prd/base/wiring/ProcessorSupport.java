/*
 * Processor whose input turns each received object into zero or more emitted objects via process,
 * and whose finish propagates downstream.
 */
package com.sap.prd.base.wiring;

public class ProcessorSupport<I,O> extends ComponentSupport implements Processor<I, O>
{
    private Input<I> input = new ProcessorInput();
    private OutputSupport<O> output = new OutputSupport<O>();
    
    @Override
    public final Input<I> getInput() {
        return input;
    }

    @Override
    public final Output<O> getOutput() {
        return output;
    }

    protected Iterable<O> process(I obj) throws Exception
    {
    	// Null means nothing is emitted, so without an override every object is dropped.
    	return null;
    }
    
    @Override
    protected void doFinish() throws Exception{
    	output.finish();
    }
    
    private class ProcessorInput extends InputSupport<I>
    {
        
        private ProcessorInput()
        {
            super();
        }

        @Override
        protected void doReceive(I obj) throws Exception
        {
            // Example: if process returns two items, emit is called twice in order, each reaching
            // the receiving input.
            Iterable<O> toBeEmitted = process(obj);
            if (toBeEmitted != null)
            {
                for (O itemToBeEmitted : toBeEmitted)
                {
                    output.emit(itemToBeEmitted);
                }
            }
        }
        
        @Override
        protected void doFinish() throws Exception{
        	// Finishes the component, whose doFinish finishes the output and so notifies the next
        	// input.
        	finish();
        }
    }
}
