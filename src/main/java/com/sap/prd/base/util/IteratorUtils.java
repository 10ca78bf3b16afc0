/*
 * Small helpers that build iterators over fixed elements and take the first element of a sequence.
 * A null or empty sequence gives null.
 */
package com.sap.prd.base.util;

import java.util.Iterator;
import java.util.List;

public class IteratorUtils {

    public static <T> Iterator<T> emptyIterator() {
        return new AbstractIterator<T>();
    }
    
    public static <T> Iterator<T> elemIterator(T... elems) {
        return new SimpleIterator<T>(elems);
    }
    
    /**
     * Each call to iterator creates a new iterator over the same elems array, so the iterable can
     * be traversed more than once.
     */
    public static <T> Iterable<T> iterable(final T... elems) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return elemIterator(elems);
            }
        };
    }
    
    /**
     * A first element that is itself null cannot be told apart from an empty or null sequence.
     */
    public static <T> T first(Iterator<T> i) {
        if (i == null) {
            return null;
        }
        if (i.hasNext()) {
            return i.next();
        } 
        return null;
    }

    public static <T> T first(Iterable<T> ib) {
        if (ib == null) {
            return null;
        }
        return first(ib.iterator());
    }

    /**
     * Reads get(0) directly instead of creating an iterator.
     */
    public static <T> T first(List<T> ib) {
        if (ib == null) {
            return null;
        }
        if (ib.isEmpty()) {
            return null;
        }
        return ib.get(0);
    }


}
