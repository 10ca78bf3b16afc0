package com.sap.prd.base.util;

/**
 * Maps an element to a name.
 */
public interface NameMapper<T> {

    /**
     * The name for elem; the interface sets no rule on its form.
     */
    String asName(T elem);
}
