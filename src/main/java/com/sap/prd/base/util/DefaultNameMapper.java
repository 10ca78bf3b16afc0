/*
 * Names each element by its toString, so a null element causes NullPointerException.
 */
package com.sap.prd.base.util;

public class DefaultNameMapper<T> implements NameMapper<T> {

    @Override
    public String asName(T elem) {
        return elem.toString();
    }

}
