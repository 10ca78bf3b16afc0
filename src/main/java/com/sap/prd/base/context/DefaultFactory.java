/*
 * Marks a nested class as its enclosing factory type's default implementation, found reflectively
 * at runtime.
 */
package com.sap.prd.base.context;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DefaultFactory {
}
