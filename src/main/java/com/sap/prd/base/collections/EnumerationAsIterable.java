/*
 * Adapts an Enumeration to Iterable for use in for-each loops; each iterator() call wraps the same
 * shared enumeration instance.
 */
package com.sap.prd.base.collections;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationAsIterable<T> implements Iterable<T> {

    private final Enumeration<T> enumeration;

    private EnumerationAsIterable(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    public Iterator<T> iterator() {
        return new EnumerationIterator<T>(enumeration);
    }

    public static <E> Iterable<E> asIterable(Enumeration<E> enumeration) {
        if (enumeration == null) {
            // A null enumeration yields null rather than an empty Iterable, so callers must check
            // before looping.
            return null;
        }
        return new EnumerationAsIterable<E>(enumeration);
    }
}
