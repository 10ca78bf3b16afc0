package com.sap.prd.base.util;

/**
 * Holder for an object that may be absent.
 */
public class Optional<T> extends AbstractHolder<T> {

    public Optional(T object) {
        // The object may be null; this constructor checks nothing.
        super(object);
    }
}
