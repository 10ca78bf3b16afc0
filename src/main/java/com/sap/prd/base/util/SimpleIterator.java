/*
 * Walks an array front to back: index starts at 0, and next returns the element there and advances
 * it, throwing NoSuchElementException once index reaches the array's length.
 */
package com.sap.prd.base.util;

import java.util.NoSuchElementException;

/**
 * Iterates over the elements of an array.
 */
public class SimpleIterator<T> extends AbstractIterator<T> {

    private final T[] elems;

    private int index;

    public SimpleIterator(T[] elems) {
        this.elems = elems;
    }

    @Override
    public boolean hasNext() {
        return index < elems.length;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return elems[index++];
    }
}
