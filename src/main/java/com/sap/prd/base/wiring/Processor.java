package com.sap.prd.base.wiring;

/**
 * A processor is a component that has an input channel of type I
 * and an output channel of type O.
 * It thus receives data and probably emits data.
 * 
 * @param <I>
 * @param <O>
 */
public interface Processor<I,O> extends Sink<I>, Source<O>{

}
