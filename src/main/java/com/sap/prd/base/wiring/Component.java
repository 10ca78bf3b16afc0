package com.sap.prd.base.wiring;

/**
 * Interface for components.
 * 
 * Something can be a component and still not have inputs and outputs.
 * For example, a converter that writes data from its inputs to a 
 * repository is not really a processor, as there is no output, but
 * it is still a component.
 *
 */
public interface Component {
	
	/**
	 * Initializes this component.
	 * After this method has finished successfully, this component
	 * must be ready to start processing.
	 * The method is called once and only once, before any constituent
	 * parts are used.
	 * Implementing this method is mainly for setting state variables
	 * into the right initial state.
	 * If an exception is thrown, the component is disposed.
	 * @throws Exception
	 */
	void init() throws Exception;

	/**
	 * Frees resources in the component.
	 * may not throw exceptions.
	 */	
	void dispose();
}
