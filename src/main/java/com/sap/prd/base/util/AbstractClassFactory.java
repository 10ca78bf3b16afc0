/*
 * Turns a class name into a new instance of a fixed base type, and an instance back into a name,
 * using one package as the default. create puts that package in front of names without a dot,
 * loads the class, checks it against the base type and calls its no-argument constructor. asName
 * removes the same package again, so names of classes placed directly in that package round-trip.
 */
package com.sap.prd.base.util;

public abstract class AbstractClassFactory<T> implements NameMapper<T> {

    protected String typename;

    protected String defaultPackage;
    
    protected Class<T> base;

    protected AbstractClassFactory(final String typename, String basePackage, Class<T> baseClass) {
        this.typename = typename;
        base = baseClass;
        defaultPackage = basePackage;
    }

    protected AbstractClassFactory(final String typename, Class<T> baseClass) {
        this.typename = typename;
        base = baseClass;
        String n = baseClass.getName();
        // The default package is everything before the last dot of the base class name, so
        // com.x.Base gives com.x.
        defaultPackage = n.substring(0, n.lastIndexOf('.'));
    }

    @SuppressWarnings("unchecked")
    public T create(String desc) throws IllegalArgumentException {
        // Only names without any dot get the prefix: with default com.x, "Foo" becomes com.x.Foo,
        // while "a.Foo" is loaded as given. A null desc throws NullPointerException here.
        if (defaultPackage != null && !desc.contains(".")) {
            desc = defaultPackage + "." + desc;
        }
        try {
            // asSubclass throws ClassCastException for a class outside the base type, and that
            // exception is not caught by the handlers below.
            Class cl = Class.forName(desc).asSubclass(base);
            try {
                return (T) cl.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(typename + " '" + desc + "' could not be loaded: " + e);
            }
        } catch (NoClassDefFoundError cd) {
            throw new IllegalArgumentException(typename + " '" + desc + "' not found");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(typename + " '" + desc + "' not found");
        }
    }

    public String asName(T c) {
        String p = c.getClass().getName();
        // cut always the specified default package
        if (defaultPackage != null && p.startsWith(defaultPackage) && p.lastIndexOf('.') == defaultPackage.length()) {
            p = p.substring(defaultPackage.length() + 1);
        }
        return p;
    }

}
