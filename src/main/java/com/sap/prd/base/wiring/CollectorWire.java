package com.sap.prd.base.wiring;

import java.util.LinkedList;
import java.util.List;

/**
 * Component support class for component that collects events from one or
 * several output and forwards them to a single output itself.
 * This component finishes (and is disposed) after all inputs have been
 * finished.
 * 
 * 
 * @param <T>
 */
public class CollectorWire<T> extends SourceSupport<T> {
	
	private List<CollectorWireInput> connections = new LinkedList<CollectorWireInput>();
	
	public CollectorWire() {
		super();
	}

	/**
	 * Wiring is only possible while NEW; wiring the same output twice is ignored, matched by
	 * identity.
	 */
	public CollectorWire<T> wireFrom(Output<? extends T> output) {
		if (output == null) throw new NullPointerException();
		expectComponentState(ComponentState.NEW);
		if (!isWiredFrom(output)) {
			connections.add(new CollectorWireInput(output));
		}
		return this;
	}

	public boolean isWiredFrom(Output<? extends T> output) {
	   for (CollectorWireInput existing: connections) {
	       if (existing.getOutput() == output) return true;
	   }
	   return false;
	}

	@Override
	protected void doFinish() throws Exception{
		((OutputSupport<T>)getOutput()).finish();
	}
	
	private class CollectorWireInput extends InputSupport<T> {
		
		private Output<? extends T> output;

		public CollectorWireInput(Output<? extends T> output) {
			super();
			this.output = output;
			// Claims the output, replacing any input it was feeding before.
			this.output.setReceivingInput(this);			
		}

		public Output<? extends T> getOutput() {
			// cannot call expectComponentState, cause must be callable from during wiring
			return output;
		}

		@Override
		protected void doReceive(T obj) throws Exception {
			((OutputSupport<T>)CollectorWire.this.getOutput()).emit(obj);
		}

		/**
		 * Each input finishes once; the last one to finish finishes this collector, forwards
		 * finish downstream and then disposes it.
		 */
		@Override
		protected void doFinish() throws Exception {
			// finish wire component only if all inputs are finished
			for (CollectorWireInput input: connections) {
				// The calling input is not yet marked finished at this point, so it is skipped
				// instead of checked.
				if (input != this && !input.isFinished()) return;
			}
			try {
				// The finally block disposes even when finish throws, so a collector never
				// outlives its last input.
				finish();
			}
			finally {
				dispose();
			}
		}
		
	}
}
