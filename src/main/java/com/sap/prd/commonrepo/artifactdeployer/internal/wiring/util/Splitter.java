/*
 * Sink that sends each received object to one of two outputs: the matching output when match
 * returns true, and the non-matching output otherwise. When its input finishes, the splitter
 * finishes itself, which finishes both outputs. It then disposes itself, even if finishing fails.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.Output;
import com.sap.prd.base.wiring.SinkSupport;

import org.apache.commons.collections4.Predicate;

class Splitter<T> extends SinkSupport<T> {

    private Predicate<T> predicate;

    private ComponentSupport.OutputSupport<T> matchOutput = new ComponentSupport.OutputSupport<T>(this);

    private ComponentSupport.OutputSupport<T> nonmatchOutput = new ComponentSupport.OutputSupport<T>(this);

    public Splitter(final Predicate<T> predicate) {
        if (predicate == null) {
            throw new NullPointerException();
        }
        this.predicate = predicate;
    }

    public Output<T> getMatchingOutput() {
        return this.matchOutput;
    }

    public Output<T> getNonMatchingOutput() {
        return this.nonmatchOutput;
    }

    @Override
    protected final ComponentSupport.InputSupport<T> createInput() {
        return new SplitterInput();
    }

    @Override
    protected void doFinish() throws Exception {
        // Both outputs are finished before the parent's finish step, so consumers on either branch
        // learn that no more objects will come.
        this.matchOutput.finish();
        this.nonmatchOutput.finish();
        super.doFinish();
    }

    //
    // extension point; default implementation: predicate
    //

    protected boolean match(final T obj) {
        // The default route uses the predicate given to the constructor; subclasses may override
        // match to decide another way.
        return this.predicate.evaluate(obj);
    }

    //
    // private classes
    //

    private class SplitterInput extends ComponentSupport.InputSupport<T> {

        private SplitterInput() {
            super(Splitter.this);
        }

        @Override
        protected void doReceive(final T obj) throws Exception {
            if (Splitter.this.match(obj)) {
                Splitter.this.matchOutput.emit(obj);
            } else {
                Splitter.this.nonmatchOutput.emit(obj);
            }
        }

        @Override
        protected void doFinish() throws Exception {
            // dispose sits in finally, so it runs even if finish throws and the splitter is
            // released either way.
            try {
                Splitter.this.finish();
            } finally {
                Splitter.this.dispose();
            }
        }
    }
}
