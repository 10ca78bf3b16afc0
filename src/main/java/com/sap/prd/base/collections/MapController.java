package com.sap.prd.base.collections;

/**
 * A controller for the entries of a map.
 */
public interface MapController<K, V> {
    /**
     * Controls the specified key/value pair. This method is typicall called 
     * before a new mapping would be added to a map.
     * @param key the key to control.
     * @param value the value to control.
     */
    public void control(K key, V value);
}
