/*
 * Gives components a lifecycle state machine, NEW to INITIALIZED to FINISHED, with DISPOSED
 * reachable from any state, plus inner input and output helpers bound to the enclosing component.
 * The public init, finish and dispose methods guard the state and delegate to overridable doInit,
 * doFinish and doDispose hooks. A failure in doInit or doFinish, or while receiving, disposes the
 * component before the exception propagates. Outputs push objects to one receiving input and, on
 * finish, call notifyInputFinished on it, so a finish travels downstream through chained
 * components. Inputs and outputs must be created and wired while the owner is NEW, and carry data
 * only once it is INITIALIZED.
 */
package com.sap.prd.base.wiring;

public class ComponentSupport implements Component
{
    public enum ComponentState {NEW, INITIALIZED, FINISHED, DISPOSED};

    protected ComponentState componentState = ComponentState.NEW;
    
    /**
     * Throws IllegalStateException naming the current state unless it equals one of the given
     * states; with no arguments it always throws.
     */
    protected final void expectComponentState(ComponentState... expected) {
        if (!isComponentState(expected)) throw new IllegalStateException(toString()+": operation not possible in state "+componentState);
    }
    
    public final boolean isComponentState(ComponentState... expected) {
        for (ComponentState s: expected) {
            if (componentState == s) return true;
        }
        return false;
    }
    
	
	@Override
	public final void init() throws Exception {
		// Only a NEW component can be initialized, so a second call throws.
		expectComponentState(ComponentState.NEW);
		try{
			doInit();
			// The state changes only after doInit succeeds; on failure the component ends
			// DISPOSED, not NEW, so init cannot be retried.
			componentState = ComponentState.INITIALIZED;
		}catch(Exception ex){
			dispose();
			throw ex;
		}
		
	}
	
	protected void doInit() throws Exception{
		// do nothing by default
	}
	
	
	protected final void finish() throws Exception{
		// Repeated calls are no-ops once FINISHED. The state becomes FINISHED only after doFinish
		// returns, so doFinish can still call OutputSupport.finish, which requires INITIALIZED.
		expectComponentState(ComponentState.INITIALIZED, ComponentState.FINISHED);
		if(isComponentState(ComponentState.FINISHED)) return;
		try{
			doFinish();
			componentState = ComponentState.FINISHED;
		}catch(Exception ex){
			dispose();
			throw ex;
		}

	}
	
	protected void doFinish() throws Exception{
		// do nothing by default
	}

	@Override
	public final void dispose() {
		// Idempotent; exceptions from doDispose are swallowed and the state is set to DISPOSED
		// regardless.
		if(componentState==ComponentState.DISPOSED) return;
		try{
				doDispose();
		}catch(Exception ex){
			// $JL-EXC$
		}finally{
			componentState = ComponentState.DISPOSED;
		}

	}
	
	protected void doDispose() {
		// do nothing by default
	}

    
    protected class InputSupport<T> implements Input<T>{
		
    	/**
    	 * Set only after doFinish succeeds.
    	 */
    	private boolean isFinished;
    	
    	/**
    	 * Inputs can only be created while the enclosing component is NEW, for example from field
    	 * initializers or constructors.
    	 */
    	public InputSupport(){
            expectComponentState(ComponentState.NEW);
    	}

    	public InputSupport(ComponentSupport owner){
            owner.expectComponentState(ComponentState.NEW);
    	}
    	
    	protected final boolean isFinished(){
    		return isFinished;
    	}
    	
    	private void expectNotFinished(){
    		if(isFinished) throw new IllegalStateException("input is finished already");
    	}

		@Override
		public final void receive(T obj) throws Exception {
			expectComponentState(ComponentState.INITIALIZED);
			expectNotFinished();
			try{
				doReceive(obj);
			}catch(Exception ex){
				dispose();
				throw ex;
			}
		}
		
		protected void doReceive(T obj) throws Exception{
			// do nothing by default
		}
		
	    @Override
	    public final ComponentSupport getComponent(){
	        return ComponentSupport.this;
	    }	
	    
        @Override
        public final void notifyInputFinished() throws Exception{
            // A notification reaching an already disposed component is ignored, as is a second
            // notification to a finished input; any state other than INITIALIZED or DISPOSED
            // throws.
            expectComponentState(ComponentState.INITIALIZED, ComponentState.DISPOSED);
            if(isComponentState(ComponentState.DISPOSED)) return;
            if(isFinished) return;
            try{
                doFinish();
                isFinished = true;
            }catch(Exception ex){
                dispose();
                throw ex;
            }
        }
		
	    protected void doFinish() throws Exception{
	        // do nothing by default
	    }
		
	}
    
    
    protected class OutputSupport<T> implements Output<T>
    {
        
        private Input<? super T> receivingInput;
        
        public OutputSupport() {
            expectComponentState(ComponentState.NEW);
        }

        public OutputSupport(ComponentSupport owner) {
            owner.expectComponentState(ComponentState.NEW);
        }
        
        
        @Override
        public final void setReceivingInput(Input<? super T> input) {
            expectComponentState(ComponentState.NEW);
            this.receivingInput = input;
        }

        @Override
        public final void setReceivingInput(Sink<? super T> sink) {
            expectComponentState(ComponentState.NEW);
            if(sink==null)
            	receivingInput = null;
            else
            	setReceivingInput(sink.getInput());
        }

        
        @Override
        public final Input<? super T> getReceivingInput(){
            return receivingInput;
        }
        
        @Override
        public final ComponentSupport getComponent(){
            return ComponentSupport.this;
        }

        /**
         * Null objects are rejected even when no receiver is set; without a receiver the object is
         * dropped.
         */
        public void emit(T obj) throws Exception{
        	expectComponentState(ComponentState.INITIALIZED);
        	if(obj==null) throw new NullPointerException();
            if(receivingInput!=null)
                doEmit(obj);
        }

        protected void doEmit(T obj) throws Exception{
            receivingInput.receive(obj);
        }
        
        /**
         * Forwards the finish to the receiver, if any, and requires the enclosing component to be
         * INITIALIZED.
         */
        public void finish() throws Exception{
            expectComponentState(ComponentState.INITIALIZED);
            if(receivingInput!=null)
            	receivingInput.notifyInputFinished();
        }
    }
}
