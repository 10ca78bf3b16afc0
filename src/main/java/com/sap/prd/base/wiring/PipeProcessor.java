package com.sap.prd.base.wiring;

/**
 * Activity that receives data, possibly transforms it and
 * outputs it again.
 * 
 * @param <T>
 */

public interface PipeProcessor<T> extends Processor<T,T> {

    
}
