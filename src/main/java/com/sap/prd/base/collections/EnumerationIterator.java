package com.sap.prd.base.collections;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator over the remaining elements of an enumeration; remove is not supported.
 */
public class EnumerationIterator<T> implements Iterator<T> {

    private final Enumeration<T> enumeration;

    public EnumerationIterator(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public boolean hasNext() {
        return enumeration.hasMoreElements();
    }

    @Override
    public T next() {
        // When the enumeration is exhausted this throws NoSuchElementException, as Iterator
        // requires.
        return enumeration.nextElement();
    }
}
