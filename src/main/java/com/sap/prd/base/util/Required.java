package com.sap.prd.base.util;

/**
 * Holder for an object that is meant to be present; with a message the object is checked.
 */
public class Required<T> extends AbstractHolder<T> {

    /**
     * This form stores the object unchecked, null included.
     */
    public Required(T object) {
        super(object);
    }

    public Required(T object, String format, Object... args) {
        super(Check.notNull(object, format, args));
    }
}
