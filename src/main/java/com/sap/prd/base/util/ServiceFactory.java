package com.sap.prd.base.util;

import java.util.ServiceLoader;

/**
 * Loads the registered implementations of a service type (META-INF/services) and hands each one
 * to register.
 */
public abstract class ServiceFactory<T> {

    protected void setup(Class<T> type) {
        // Searches with the type's own class loader, so implementations visible to that loader are
        // found.
        for (T service : ServiceLoader.load(type, type.getClassLoader())) {
            register(service);
        }
    }

    protected abstract void register(T service);
}
