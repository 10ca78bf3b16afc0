package com.sap.prd.base.collections;

/**
 * A controller for the elements of a collection.
 */
public interface ElementController<T> {
    /**
     * Controls the specified element. This method is typicall called before 
     * modificating operations would add a specified element to a collection.
     * @param t the element to control. 
     */
    public void control(T t);
}
