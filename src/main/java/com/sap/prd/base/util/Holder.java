/*
 * Holder whose value any caller may replace; set is public here and returns the previous value.
 */
package com.sap.prd.base.util;

public class Holder<T> extends AbstractHolder<T> {

    public Holder() {
    }
    
    public Holder(T object) {
        super(object);
    }

    @Override
    public T set(T n) {
        return super.set(n);
    }

}
