/*
 * Wraps a pipe processor so that each object it fails on is recorded, with the object and
 * exception, in an ErrorCollector before the exception is rethrown. In doInit the inner
 * processor's output is wired to this wrapper's downstream input. Results therefore flow past the
 * wrapper, and process itself emits nothing.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import com.sap.prd.base.wiring.PipeProcessor;
import com.sap.prd.base.wiring.PipeProcessorSupport;

import java.util.Collections;

public class ErrorCollectingPipeProcessor<T> extends PipeProcessorSupport<T> {

    private final PipeProcessor<T> inner;

    private final ErrorCollector<? super T> errCollector;

    public ErrorCollectingPipeProcessor(final PipeProcessor<T> inner, final ErrorCollector<? super T> errCollector) {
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
        // The wiring is set before inner.init(), so the inner output already has its target when
        // it initialises.
        this.inner.getOutput().setReceivingInput(this.getOutput().getReceivingInput());
        this.inner.init();
    }

    @Override
    protected void doFinish() throws Exception {
        // Forwards the end of input to the inner processor.
        this.inner.getInput().notifyInputFinished();
    }

    @Override
    protected void doDispose() {
        this.inner.dispose();
    }

    @Override
    protected Iterable<T> process(final T obj) throws Exception {
        try {
            this.inner.getInput().receive(obj);
            // Returns an empty list because anything the inner processor produces has already gone
            // downstream through the wired output.
            return Collections.emptyList();
        } catch (final Exception ex) {
            this.error(obj, ex);
            throw ex;
        }
    }

    private void error(final T processedObj, final Exception ex) {
        this.errCollector.collectError(new ErrorEntry<T>(this.inner, processedObj, ex));
    }

}
