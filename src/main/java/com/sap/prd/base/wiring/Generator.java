package com.sap.prd.base.wiring;

/**
 * A generator is a component without input, but with one output, which
 * drives the process by producing output.
 * There is one run method which must be called to let the generator process.
 * 
 * 
 */
public interface Generator<T> extends Source<T> {
    
    /**
     * Runs only when INITIALIZED; the output is finished after a normal return.
     */
    void run() throws Exception;
}
