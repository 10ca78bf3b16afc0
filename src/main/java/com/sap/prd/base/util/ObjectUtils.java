package com.sap.prd.base.util;

/**
 * Object helpers.
 */
public class ObjectUtils {

    /**
     * Casts to the type the caller expects; a wrong type fails where the result is used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T adaptType(Object o) {
        // Erasure makes this cast unchecked at run time.
        return (T) o;
    }
}
