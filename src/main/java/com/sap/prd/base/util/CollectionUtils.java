/*
 * Factory methods that return new, modifiable ArrayList, HashMap and HashSet instances, so callers
 * may add to every result.
 */
package com.sap.prd.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Short forms for creating modifiable collections.
 */
public class CollectionUtils {

    public static <E> List<E> newList() {
        return new ArrayList<E>();
    }

    public static <E> List<E> newList(Collection<? extends E> elems) {
        return new ArrayList<E>(elems);
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <E> Set<E> newSet() {
        return new HashSet<E>();
    }

    @SafeVarargs
    public static <E> List<E> asList(E... elems) {
        // Arrays.asList alone is fixed-size and backed by the array; copying into an ArrayList
        // lets the list grow and detaches it from the passed array.
        return new ArrayList<E>(Arrays.asList(elems));
    }
}
