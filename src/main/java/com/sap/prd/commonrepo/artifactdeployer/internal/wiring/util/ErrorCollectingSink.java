/*
 * Wraps a sink so that each object the inner sink fails to receive is recorded, with the object
 * and exception, in an ErrorCollector and then rethrown. The wrapper's own input, InputImpl,
 * forwards every received object and the end-of-input notice to the inner sink's input. Init and
 * dispose are delegated. Unlike the generator and processor wrappers, there is no output to wire.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.Input;
import com.sap.prd.base.wiring.Sink;
import com.sap.prd.base.wiring.SinkSupport;

public class ErrorCollectingSink<T> extends SinkSupport<T> {

    private final Sink<T> inner;

    private final ErrorCollector<? super T> errCollector;

    public ErrorCollectingSink(final Sink<T> inner, final ErrorCollector<? super T> errCollector) {
        if (inner == null) {
            throw new NullPointerException();
        }
        if (errCollector == null) {
            throw new NullPointerException();
        }
        this.inner = inner;
        this.errCollector = errCollector;
    }

    @Override
    protected void doInit() throws Exception {
        this.inner.init();
    }

    @Override
    protected void doDispose() {
        this.inner.dispose();
    }

    @Override
    protected Input<T> createInput() {
        // Supplies the forwarding input in place of a default one.
        return new InputImpl();
    }

    private void error(final T processedObj, final Exception ex) {
        this.errCollector.collectError(new ErrorEntry<T>(this.inner, processedObj, ex));
    }

    private class InputImpl extends ComponentSupport.InputSupport<T> {

        private InputImpl() {
            super(ErrorCollectingSink.this);
        }

        @Override
        protected void doReceive(final T obj) throws Exception {
            try {
                // Passes the object straight on; the inner sink's own input does the work.
                ErrorCollectingSink.this.inner.getInput().receive(obj);
            } catch (final Exception ex) {
                ErrorCollectingSink.this.error(obj, ex);
                throw ex;
            }
        }

        @Override
        protected void doFinish() throws Exception {
            // Finishing is forwarded as it is, outside the error collection.
            ErrorCollectingSink.this.inner.getInput().notifyInputFinished();
        }

    }

}
