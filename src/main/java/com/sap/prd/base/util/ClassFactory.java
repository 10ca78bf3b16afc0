/*
 * Contract for creating instances from a textual name and for mapping instances back to such a
 * name.
 */
package com.sap.prd.base.util;

public interface ClassFactory<T> extends NameMapper<T> {

    T create(String desc) throws IllegalArgumentException;

    String asName(T c);

}
