/*
 * Holds a context's members, one per key class, and builds missing ones on request. A thread-local
 * stack makes one container current per thread, created on the first static get. Members register
 * themselves in their enclosing container from their constructor, which is how members built by
 * get end up stored. Creation tries a factory described by the key's nested types, then a
 * constructor taking a Context.
 */
package com.sap.prd.base.context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContextContainer extends Context {

    public static ContextContainer create() {
        return new ContextContainer();
    }

    private static ContextAccess<ContextContainer> stack = new ContextAccess<ContextContainer>(); 

    /**
     * The lock is class-wide, yet the stack is thread-local, so each thread gets its own
     * container.
     */
    public static synchronized ContextContainer get() {
        ContextContainer ctx = stack.get();
        if (ctx == null) {
            stack.push(ctx = create());
        }
        return ctx;
    }    

    public static synchronized ContextContainer push(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("no context given");
        }
        // Any Context is accepted, but its container is what gets pushed; the previous current
        // container is returned.
        return stack.push(ctx.getContext());
    }    

    public static ContextContainer pop() {
        return stack.pop();
    }    

    private Map<Class<?>, Member<?>> contexts = new HashMap<Class<?>, Member<?>>();

    private ContextContainer() {
    }
    
    public ContextContainer getContext() {
        return this;
    }
    
    public synchronized <T extends Member<T>> T query(Class<T> key) {
        return (T) contexts.get(key);
    }        

    private static Class<?>[] signature = new Class<?>[]{Context.class};
        
    /**
     * For key X, the factory route needs nested types X$Factory (an interface) and optionally
     * X$DefaultFactory (a class). Creator methods are X$Factory methods returning exactly X and
     * taking one Context.
     */
    public synchronized <T extends Member<T>> T get(Class<T> key) {
        T c = query(key);
        if (c == null) {            
            Class<?>[] nested = key.getDeclaredClasses();
            if (nested.length > 0) {
                String facintname = key.getName()+"$Factory";
                String facimpname = key.getName()+"$DefaultFactory";
                Class facint = null;
                Class facimp = null;
                for (int i = 0; i < nested.length; ++i) {
                    if (nested[i].getName().equals(facintname) && nested[i].isInterface()) {
                        facint = nested[i];
                    } else if (nested[i].getName().equals(facimpname) && !nested[i].isInterface()) {
                        facimp = nested[i];
                    }
                }
                if (facint != null) {
                    Method[] methods = facint.getDeclaredMethods();
                    List<Method> creators = new ArrayList<Method>();
                    for (int i = 0; i < methods.length; i++) {
                        if (methods[i].getReturnType() == key) {
                            Class<?>[] params = methods[i].getParameterTypes();
                            if (params.length == signature.length && params[0] == signature[0]) {
                                creators.add(methods[i]);
                            }
                        }
                    }
                    if (creators.size() > 0) {
                        Object fac = null;
                        // Interfaces extending Factory are resolved through the Factories member,
                        // itself created on demand by this method; other interfaces fall back to
                        // instantiating X$DefaultFactory if it implements the interface.
                        if (Factory.class.isAssignableFrom(facint)) {
                            fac = get(Factories.class).getFactory(facint);
                        }
                        if (fac == null && facimp != null && facint.isAssignableFrom(facimp)) {
                            try {
                                fac = facimp.newInstance();
                            } catch (InstantiationException ie) {
                                // no default constructor
                            } catch (IllegalAccessException ia) {
                                // not public
                            }
                        }
                        if (fac != null) {
                            Object[] args = new Object[]{this};
                            // Creators are tried in reflection order; the first non-null result
                            // wins, and a failing creator is reported to standard output and
                            // skipped.
                            for (Method m : creators) {
                                try {
                                    c = (T)m.invoke(fac, args);
                                    if (c != null) {
                                        return c;
                                    }
                                } catch (IllegalAccessException ia) {
                                    ia.printStackTrace(System.out);
                                } catch (InvocationTargetException ia) {
                                    ia.printStackTrace(System.out);
                                }
                            }
                        }
                    }
                }
            }
            // Fallback: a public (Context) constructor, else a non-public one made accessible; for
            // Log, whose (Context) constructor is private, the second lookup succeeds. Any failure
            // becomes a RuntimeException naming the key.
            Constructor<T> cr = null;
            try {
                try {
                    cr = key.getConstructor(signature);
                } catch (java.lang.NoSuchMethodException nsm) {
                    cr = key.getDeclaredConstructor(signature);
                    cr.setAccessible(true);
                }
                c = cr.newInstance(this);
            } catch (Exception e) {
                throw new RuntimeException("failed to instantiate context member "+key, e);
            }
        }
        return c;
    }

    /**
     * Stores directly under the given key, replacing any member already there without the
     * duplicate check the Member constructor performs.
     */
    synchronized <M extends Member<M>> void setContextMember(Class<M> type, M m) {
        contexts.put(type, m);
    }

    /**
     * As an inner class, a member needs a container as enclosing instance, as in
     * ctx.getContext().super(); that container is where it registers and what getContext returns.
     */
    public abstract class Member<M extends Member<M>> extends Context {
        private Class<M> key;
    	protected Member(Class<M> key) {
            // A second member for the same key in one container fails here, before anything is
            // stored.
            if (contexts.get(key) != null) {
                throw new IllegalStateException("duplicate creation of context part "+key.getName());
            }
            this.key = key;
            //  put this in the context container
            //   under the parameter key class
    	    contexts.put(key, this);
    	}

        /**
         * Registers under the runtime class with no duplicate check and leaves key null, so getKey
         * returns null for members built this way.
         */
        protected Member() {
            //  put this in the context container
            //   under this key
    	    contexts.put(getClass(), this);
    	}

        public Class<M> getKey() {
            return key;
        }           

        public ContextContainer getContext() {
            return ContextContainer.this.getContext();
        }
    }    
}
