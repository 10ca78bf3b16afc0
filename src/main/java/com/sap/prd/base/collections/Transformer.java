package com.sap.prd.base.collections;

/**
 * An interface that transforms one object of type E into an object of 
 * type F.
 */
public interface Transformer<E, F> {

    /**
     * Transforms an object from type E into an object of type F.
     * @param e the object to transform.
     * @return The resulting object of type F.
     */
    F transform(E e);

}
