/*
 * A mutable container for one value that may be empty, usable as a Supplier and as an Iterable of
 * zero or one element. Subclasses control writes through the protected set. Readers test whether a
 * value is present, read it, or copy it into a new Holder, Optional or Required wrapper. Equality
 * and the hash code depend only on the held value.
 */
package com.sap.prd.base.util;

import java.util.Iterator;

public class AbstractHolder<T> implements Supplier<T>, Iterable<T> {

    private T object;

    /**
     * Package-private, so only code in this package can create an empty holder this way; Holder's
     * no-argument constructor relies on it.
     */
    AbstractHolder() {
        // no element
    }

    protected AbstractHolder(T object) {
        this.object = object;
    }
    
    protected T set(T o) {
        // Returns the previous value, because the return value is computed before the finally
        // block stores o. Holding "a", set("b") returns "a" and leaves "b".
        try {
            return this.object;
        } finally {
            this.object = o;
        }
    }
    
    @Override
    public T get() {
        return object;
    }
    
    public boolean isPresent() {
        return object != null;
    }
    
    public boolean isAbsent() {
        return object == null;
    }
    
    /**
     * The new Holder receives the current reference; later calls to set on either holder do not
     * change the other.
     */
    public Holder<T> newHolder() {
        return new Holder<T>(get());
    }
    
    /**
     * @return optional without an object
     */
    public Optional<T> absent() {
        return new Optional<T>(null);
    }
    
    /**
     * @return optional with a semantically optional object
     */
    public Optional<T> optional() {
        return new Optional<T>(get());
    }
    
    /**
     * @return required with a semantically required object (non null)
     */
    public Required<T> required() {
        return new Required<T>(get());
    }
    
    public Required<T> required(String format, Object...args) {
        return new Required<T>(get(), format, args);
    }

    @Override
    public Iterator<T> iterator() {
        // An empty holder yields no elements; otherwise the held value is the single element.
        if (this.isAbsent()) {
            return  IteratorUtils.<T>emptyIterator();
        }
        return IteratorUtils.<T>elemIterator(get());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (object == null ? 0 : object.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Any AbstractHolder subclass matches, so holders of different subclasses that hold equal
        // values are equal, consistent with hashCode.
        if (!(obj instanceof AbstractHolder))
            return false;
        AbstractHolder other = (AbstractHolder) obj;
        if (object == null) {
            if (other.object != null)
                return false;
        } else if (!object.equals(other.object))
            return false;
        return true;
    }
    
}
