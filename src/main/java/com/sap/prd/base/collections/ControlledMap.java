package com.sap.prd.base.collections;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a {@link Map} and controls (and forwards) all modification operations.
 * @see CollectionUtils
 */
class ControlledMap<K, V> implements Map<K, V>, Serializable {
    private static final long serialVersionUID = 2L;
    
    /**
     * Internal map implementation.
     */
    private final Map<K, V> mapImpl;
    
    /**
     * Map controller.
     */
    private final MapController<? super K, ? super V> controller;
    
    /**
     * Cache of the most recently returned entry set.
     */
    private transient WeakReference<EntrySet> entrySetRef;
    
    
    /**
     * Construcs a controlled map that delegates all operation to specified 
     * map implementation and calls specified controller for all modifying 
     * operations.
     * @param map the internal map implementatio.
     * @param controller the map controller.
     */
    ControlledMap(Map<K, V> map, MapController<? super K, ? super V> controller) {
        if (map == null) {
            throw new NullPointerException();
        }
        if (controller == null) {
            throw new NullPointerException();
        }
        this.mapImpl = map;
        this.controller = controller;
    }
    
    /* (non-Javadoc)
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public V put(K key, V value) {
        // The controller sees the pair before the delegate stores it, so a throwing controller
        // leaves any existing mapping untouched.
        controller.control(key, value);
        return mapImpl.put(key, value);
    }

    /* (non-Javadoc)
     * @see java.util.Map#putAll(java.util.Map)
     */
    public void putAll(Map<? extends K, ? extends V> m) {
        // All pairs are controlled before the delegate's putAll runs, so one rejected pair
        // prevents the whole batch from being stored.
        for (Entry<? extends K, ? extends V> me: m.entrySet()) {
            controller.control(me.getKey(), me.getValue());
        }
        mapImpl.putAll(m);
    }
    
    /* (non-Javadoc)
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
        return mapImpl.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Map#size()
     */
    public int size() {
        return mapImpl.size();
    }

    /* (non-Javadoc)
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public boolean containsKey(Object key) {
        return mapImpl.containsKey(key);
    }

    /* (non-Javadoc)
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public boolean containsValue(Object value) {
        return mapImpl.containsValue(value);
    }

    /* (non-Javadoc)
     * @see java.util.Map#get(java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        return mapImpl.get(key);
    }

    /* (non-Javadoc)
     * @see java.util.Map#remove(java.lang.Object)
     */
    public V remove(Object key) {
        return mapImpl.remove(key);
    }

    /* (non-Javadoc)
     * @see java.util.Map#clear()
     */
    public void clear() {
        mapImpl.clear();
    }

    /* (non-Javadoc)
     * @see java.util.Map#keySet()
     */
    public Set<K> keySet() {
        // The key set and values view come straight from the delegate and are not wrapped; only
        // entrySet routes setValue through the controller.
        return mapImpl.keySet();
    }

    /* (non-Javadoc)
     * @see java.util.Map#values()
     */
    public Collection<V> values() {
        return mapImpl.values();
    }

    /* (non-Javadoc)
     * @see java.util.Map#entrySet()
     */
    public Set<Map.Entry<K,V>> entrySet() {
        // Repeated calls return the same EntrySet while a caller still holds it; once it is
        // collected a new one is built and cached.
        EntrySet entrySet = entrySetRef != null ? entrySetRef.get() : null;
        if (entrySet == null) {
            entrySet = new EntrySet();
            entrySetRef = new WeakReference<EntrySet>(entrySet);
        }
        return entrySet;
    }

    /* (non-Javadoc)
    * @see java.util.Map#hashCode()
    */
    @Override
    public int hashCode() {
        return mapImpl.hashCode();
    }

    /* (non-Javadoc)
     * @see java.util.Map#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        return mapImpl.equals(obj);
    }

    /* (non-Javadoc)
     * @see java.util.Map#toString()
     */
    @Override
    public String toString() {
        return mapImpl.toString();
    }    

    /**
     * Implementation of the entry set of this map.
     * 
     * If possible, the entry set reflects also the modification controlling.
     */
    private class EntrySet implements Set<Entry<K, V>> {
        private Set<Entry<K, V>> entrySetImpl;
        
        private EntrySet() {
            this.entrySetImpl = mapImpl.entrySet();
        }
        
        // java.util.Set implementation
        
        public boolean add(Entry<K, V> e) {
            // Entries added here reach the delegate set without passing the controller.
            return entrySetImpl.add(e);
        }

        public boolean addAll(Collection<? extends Entry<K, V>> c) {
            return entrySetImpl.addAll(c);
        }

        public void clear() {
            entrySetImpl.clear();
        }

        public boolean contains(Object o) {
            return entrySetImpl.contains(o);
        }

        public boolean containsAll(Collection<?> c) {
            return entrySetImpl.containsAll(c);
        }

        @Override
        public boolean equals(Object o) {
            return entrySetImpl.equals(o);
        }

        @Override
        public int hashCode() {
            return entrySetImpl.hashCode();
        }

        public boolean isEmpty() {
            return entrySetImpl.isEmpty();
        }

        /**
         * Returns an entry set iterator which forwards the removal operation to
         * the internal iterator implementatio. 
         */
        public Iterator<Entry<K, V>> iterator() {
            // Each returned entry is wrapped, so setValue during iteration passes through the
            // controller.
            return new EntrySetIterator(entrySetImpl.iterator());
        }

        public boolean remove(Object o) {
            return entrySetImpl.remove(o);
        }

        public boolean removeAll(Collection<?> c) {
            return entrySetImpl.removeAll(c);
        }

        public boolean retainAll(Collection<?> c) {
            return entrySetImpl.retainAll(c);
        }

        public int size() {
            return entrySetImpl.size();
        }

        /**
         * Construcs an array containing new controlled entry instances.
         */
        public Object[] toArray() {
            // Sized from the delegate at the start; the array assumes the set does not change
            // while it is being filled.
            Object[] a = new Object[entrySetImpl.size()];
            int i = 0;
            for (Entry<K, V> entry: entrySetImpl) {
                a[i++] = new ControlledEntry(entry);
            }
            return a;
        }

        /**
         * Construcs an array containing new controlled entry instances.
         */
        @SuppressWarnings("unchecked")
        public <T> T[] toArray(T[] a) {
            // If the given array is too small, a new one of the same component type is created
            // with exactly size() slots.
            if (a.length < entrySetImpl.size()) {
                a = (T[]) Array.newInstance(a.getClass().getComponentType(), entrySetImpl.size());
            }
            int i = 0;
            for (Entry<K, V> entry: entrySetImpl) {
                a[i++] = (T) new ControlledEntry(entry);
            }
            // Slots past the last entry are set to null, so in an array of length 5 holding 3
            // entries, indices 3 and 4 become null.
            for (i = entrySetImpl.size(); i < a.length; i++) {
                a[i] = null;
            }
            return a;
        }
        
        /**
         * A entry set iterator implementation which forwards the removal operation to 
         * the internal iterator implementatio. 
         */
        private class EntrySetIterator implements Iterator<Map.Entry<K, V>> {
            Iterator<Map.Entry<K, V>> iteratorImpl;
            
            public EntrySetIterator(Iterator<Map.Entry<K, V>> iteratorImpl) {
                this.iteratorImpl = iteratorImpl;
            }

            public boolean hasNext() {
                return iteratorImpl.hasNext();
            }

            /**
             * Constructs a new controlled map entry instance for each call.
             */
            public Map.Entry<K, V> next() {
                // A new wrapper is made on each call, so two next() calls never return the same
                // instance even for the same underlying entry.
                return new ControlledEntry(iteratorImpl.next());
            }

            public void remove() {
                iteratorImpl.remove();
            }     
        }
    }

    /**
     * Wraps an entry delegating the implementation of {@link Object#equals} and
     * {@link Object#hashCode} to delegate instance and calling the controller
     * for modifying {@link Entry#setValue} calls before delegating call to
     * delegate instance.
     */
    private class ControlledEntry implements Map.Entry<K, V> {
        private Entry<K, V> entryImpl;
        
        ControlledEntry(Entry<K, V> entryImpl) {
            this.entryImpl = entryImpl; 
        }
        
        @Override
        public boolean equals(Object o) {
            // Equality and hash code come from the wrapped entry so that wrappers compare equal to
            // plain entries with the same key and value.
            return entryImpl.equals(o);
        }
        
        public K getKey() {
            return entryImpl.getKey();
        }
        
        public V getValue() {
            return entryImpl.getValue();
        }

        @Override
        public int hashCode() {
            return entryImpl.hashCode();
        }

        public V setValue(V value) {
            // The key stays the same; only the new value is controlled, and it is paired with that
            // current key.
            controller.control(this.getKey(), value);
            return entryImpl.setValue(value);
        }
    }    
}
