package com.sap.prd.base.util;

/**
 * @param <A> input domain
 * @param <R> remapped value
 */
public interface Mapper<A, R> {
    
    /**
     * Maps one input value to its result.
     */
    R apply(A x);
    
}
