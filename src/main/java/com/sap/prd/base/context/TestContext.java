/*
 * Owns a private container, not pushed on the thread stack, into which tests can inject members
 * under chosen keys.
 */
package com.sap.prd.base.context;

public class TestContext extends Context {

    private ContextContainer container = Context.create();

    public TestContext() {
    }

    public ContextContainer getContext() {
        return container;
    }

    public <M extends ContextContainer.Member<M>> void setContextMember(Class<M> type, M m) {
        container.setContextMember(type,m);
    }

}
