/*
 * Wraps a generator so that any exception from its run is recorded in an ErrorCollector, with no
 * processed object, and then rethrown unchanged. Init and dispose pass straight to the wrapped
 * generator.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import com.sap.prd.base.wiring.Generator;
import com.sap.prd.base.wiring.GeneratorSupport;

public class ErrorCollectingGenerator<T> extends GeneratorSupport<T> {

    private final Generator<T> inner;

    private final ErrorCollector<? super T> errCollector;

    public ErrorCollectingGenerator(final Generator<T> inner, final ErrorCollector<? super T> errCollector) {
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
        // Points the inner generator's output at whatever this wrapper's output feeds, before
        // init, so emitted objects bypass the wrapper.
        this.inner.getOutput().setReceivingInput(this.getOutput().getReceivingInput());
        this.inner.init();
    }

    @Override
    protected void doDispose() {
        this.inner.dispose();
    }

    @Override
    protected void doRun() throws Exception {
        try {
            this.inner.run();
        } catch (final Exception ex) {
            this.error(ex);
            // Rethrowing keeps the failure visible to the caller; the collector only adds a record
            // of it.
            throw ex;
        }
    }

    private void error(final Exception ex) {
        this.errCollector.collectError(new ErrorEntry<T>(this.inner, null, ex));
    }

}
