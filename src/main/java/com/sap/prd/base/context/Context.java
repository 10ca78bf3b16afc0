/*
 * Base for objects that hand out a ContextContainer: instance get and query forward to that
 * container, and the static helpers create containers, optionally push one as the current thread's
 * context, and resolve members from any ContextRelated. Members are keyed by their class, so get
 * creates a missing member on demand while query only looks it up.
 */
package com.sap.prd.base.context;

import java.lang.reflect.Method;

public abstract class Context implements ContextRelated {

    public Context() {
    }

    public abstract ContextContainer getContext();

    public <T extends ContextContainer.Member<T>> T get(Class<T> key) {
        return getContext().get(key);
    }

    public <T extends ContextContainer.Member<T>> T query(Class<T> key) {
        return getContext().query(key);
    }

    public static ContextContainer create() {
        return ContextContainer.create();
    }

    /**
     * A null argument yields a fresh container that is not pushed onto the thread stack.
     */
    public static Context assureContext(ContextRelated ctx) {
        if (ctx != null) {
            return ctx.getContext();
        } else {
            return create();
        }        
    }

    public static ContextContainer create(boolean threadcontext) {
        ContextContainer ctx = ContextContainer.create();
        if (threadcontext) {
            ContextContainer.push(ctx);
        }
        return ctx;
    }

    public static <T extends ContextContainer.Member<T>> T get(Context ctx, Class<T> key) {
        return ctx.get(key);
    }

    public static <T extends ContextContainer.Member<T>> T get(ContextRelated ctx, Class<T> key) {
        return ctx.getContext().get(key);
    }

    /**
     * Only a setContext(Context) declared on the runtime class itself is found; if it is absent
     * nothing happens. The previous context is returned only for ContextRelated objects, else
     * null.
     */
    public Context setContextTo(Object o) {
        Context oldctx = null;
        try {
            Method method = o.getClass().getDeclaredMethod("setContext", Context.class);
            boolean old = method.isAccessible();
            if (o instanceof ContextRelated) {
                oldctx = ((ContextRelated)o).getContext();
            }
            try {
                method.setAccessible(true);
                method.invoke(o, getContext());
            } finally {
                method.setAccessible(old);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException nsm) {
            // empty catch ok
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldctx;
    }
}
