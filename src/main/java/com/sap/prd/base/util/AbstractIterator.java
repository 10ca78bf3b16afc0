package com.sap.prd.base.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator without elements; subclasses supply elements by overriding hasNext and next.
 */
public class AbstractIterator<T> implements Iterator<T> {

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        // Required by the Iterator contract: next with no element left must throw.
        throw new NoSuchElementException();
    }
}
