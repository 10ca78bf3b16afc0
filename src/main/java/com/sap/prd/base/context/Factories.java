/*
 * Per-container registry of factory objects keyed by factory interface. getFactory returns a
 * stored factory, or else finds a default, caches it and returns it: first the first provider
 * ServiceLoader yields for the interface, then a nested class of the interface annotated
 * @DefaultFactory, then one named Name$DefaultFactory that implements it.
 */
package com.sap.prd.base.context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class Factories extends ContextContainer.Member<Factories> {

    public static Factories get(ContextRelated ctx) {
        return ctx.getContext().get(Factories.class);
    }

    private Map<Class<? extends Factory<?>>, Factory<?>> factories = new HashMap<Class<? extends Factory<?>>, Factory<?>>();

    /**
     * The no-argument Member constructor registers this under Factories.class in the given
     * context's container.
     */
    private Factories(Context ctx) {
        ctx.getContext().super();
    }

    public synchronized <F extends Factory<F>> F getFactory(Class<F> type) {
        F factory = (F)factories.get(type);
        if (factory == null) {
            // factory not found in container
            factory = getDefaultFactory(type);
            // A missing default is not cached, so the lookup repeats on every call for that type.
            if (factory != null) {
                // default factory found, so add it here
                factories.put(type, factory);
            }
        }
        return factory;
    }

    /**
     * Overrides any cached or default factory for the type in this container.
     */
    public synchronized <F extends Factory<F>, I extends F> void setFactory(Class<F> type, I factory) {
        factories.put(type, factory);
    }

    private <F extends Factory<F>> F getDefaultFactory(Class<F> type) {
        {
            F factory = tryToInstantiateFactoryUsingServiceLoader(type);
            if (factory != null) {
                return factory;
            }
        }
        Class<? extends F> facimp = determineFactoryImplType(type);

        if (facimp == null) {
            return null;
        }
            
        // A (Context) constructor gets this container; any failure there, including its absence,
        // falls back to the no-argument constructor, whose instantiation or access failure yields
        // null.
        try {
            try {
                // try a Constructor(Context) first, then the default constructor
                Constructor<? extends F> constructor = facimp.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                return constructor.newInstance(getContext());
            } catch (Exception e) {
                return facimp.newInstance();
            }
        } catch (InstantiationException ie) {
            // no default constructor
        } catch (IllegalAccessException ia) {
            // not public
        }
        return null;
    }

    /**
     * Providers are instantiated lazily during iteration; the first one obtained is used.
     */
    private <F extends Factory<F>> F tryToInstantiateFactoryUsingServiceLoader(Class<F> type) {
        ServiceLoader<F> loader = ServiceLoader.load(type);
        if (loader != null) {
            for (F fac : loader) {
                if (fac != null) {
                    return fac;
                }
            }
        }
        return null;
    }

    private <F> Class<? extends F> determineFactoryImplType(Class<F> type) {
        Class<?>[] nested = type.getDeclaredClasses();

        if (nested.length == 0) {
            return null;
        }

        // The annotation takes precedence over the naming convention.
        for (Class<?> n : nested) {
            if (n.isAnnotationPresent(DefaultFactory.class)) {
                return(Class<? extends F>) n;
            }
        }

        String facimpname = type.getName()+"$DefaultFactory";
        for (int i = 0; i < nested.length; ++i) {
            if (nested[i].getName().equals(facimpname) && !nested[i].isInterface() && type.isAssignableFrom(nested[i])) {
                return (Class<? extends F>) nested[i];
            }
        }

        return null;
    }
}
