package com.sap.prd.base.wiring;

import java.util.LinkedList;
import java.util.List;

/**
 * Component support class for component which sends all received
 * objects to several subsequent inputs and sends all finish events to
 * all subsequent inputs.
 * This component finishes (and is disposed) after its input has been
 * finished.
 * 
 * 
 * @param <T>
 */
public class ForkWire<T> extends SinkSupport<T> {
	
	private List<Input<? super T>> inputs = new LinkedList<Input<? super T>>();
	
	public ForkWire() {
		super();
	}

    /**
     * Targets are kept in insertion order with identity deduplication; they can only be added
     * while NEW.
     */
    public ForkWire<T> wireTo(Input<? super T> input) {
        if (input == null) throw new NullPointerException();
        expectComponentState(ComponentState.NEW);
        if (!isWiredTo(input)) {
            inputs.add(input);
        }
        return this;
    }

    public boolean isWiredTo(Input<? super T> input) {
        for (Input<? super T> existing: inputs) {
            if (existing == input) return true;
        }
        return false; 
    }

	@Override
	protected final InputSupport<T> createInput(){
		return new ForkWireInput();
	}
	
	private class ForkWireInput extends InputSupport<T>{
		
		private ForkWireInput(){
			super();
		}
		
		/**
		 * Delivers to targets in wiring order; an exception from one target stops delivery to the
		 * later ones.
		 */
		@Override
		protected void doReceive(T obj) throws Exception{
			for(Input<? super T> input: inputs){
				input.receive(obj);
			}
		}
		
		/**
		 * Finish is forwarded to every target before this fork finishes, and the fork is disposed
		 * even if forwarding fails.
		 */
		@Override
		protected void doFinish() throws Exception {
			try {
				// pass the finish event on to all subsequent inputs
				for(Input<? super T> input: inputs){
					input.notifyInputFinished();
				}
				finish();
			}
			finally {
				dispose();
			}
		}
	}
}
