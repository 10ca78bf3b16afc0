package com.sap.prd.base.util;

/**
 * Supplies a value on request.
 */
public interface Supplier<T> {

    /**
     * May be called repeatedly; the interface does not promise a fresh value.
     */
    T get();
}
