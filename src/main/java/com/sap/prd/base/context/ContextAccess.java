/*
 * Keeps, per thread, a stack of context objects whose top is the current one, and forwards log
 * calls to that top when it also implements Logger; with no such top the call is silently dropped.
 */
package com.sap.prd.base.context;

import com.sap.prd.base.context.log.Logger;

import java.util.Stack;

public class ContextAccess<C extends ContextRelated> {

    private ThreadLocal<Stack<C>> access = new ThreadLocal<Stack<C>>();

    /**
     * A thread's stack is created on its first push; the return value is the top before this push,
     * or null.
     */
    public C push(C c) {
        Stack<C> stack = access.get();
        if (stack == null) {
            access.set(stack = new Stack<C>());
        }
        C old = get();
        stack.push(c);
        return old;
    }

    /**
     * Null only if the thread never pushed; an existing empty stack throws EmptyStackException.
     */
    public C pop() {
        Stack<C> stack = access.get();
        if (stack != null) {
            return stack.pop();
        } else {
            return null;
        }
    }

    public C get() {
        Stack<C> stack = access.get();
        if (stack != null && !stack.isEmpty()) {
            return stack.peek();
        } else {
            return null;
        }
    }

    public void info(Object origin, Object... msg) {
        C c = get();
        if (c != null && (c instanceof Logger)) {
            ((Logger)c).info(origin, msg);
        }
    }

    public void warning(Object origin, Object... msg) {
        C c = get();
        if (c != null && (c instanceof Logger)) {
            ((Logger)c).warning(origin, msg);
        }
    }

    public void error(Object origin, Object... msg) {
        C c = get();
        if (c != null && (c instanceof Logger)) {
            ((Logger)c).error(origin, msg);
        }
    }
}
