/*
 * Wires a generator, a processor and a recording sink through DefaultBackplane and runs the
 * generator on the test thread. Items are pushed through synchronously, so after run returns or
 * throws, the sink's list shows exactly what arrived. Both tests follow the call order add, wire,
 * init, run, dispose.
 */
package com.sap.prd.base.wiring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultBackplaneTest {

    static class NumberGenerator extends GeneratorSupport<Integer> {
        @Override
        protected void doRun() throws Exception {
            // Emits 1, 2 and 3 in order.
            for (int i = 1; i <= 3; i++) {
                ((OutputSupport<Integer>) getOutput()).emit(i);
            }
        }
    }

    static class Doubler extends PipeProcessorSupport<Integer> {
        @Override
        protected Iterable<Integer> process(Integer obj) throws Exception {
            // Failing on 3 lets the second test check that 1 and 2 had already arrived as 2 and 4
            // before the exception.
            if (obj == 3) {
                throw new IllegalStateException("three");
            }
            return Collections.singleton(obj * 2);
        }
    }

    static class RecordingSink extends SinkSupport<Integer> {
        final List<Integer> received = new ArrayList<Integer>();
        /**
         * Set only by doFinish, so it shows whether the end of the stream reached the sink.
         */
        boolean finished;

        @Override
        protected Input<Integer> createInput() {
            return new InputSupport<Integer>(this) {
                @Override
                protected void doReceive(Integer obj) {
                    received.add(obj);
                }

                @Override
                protected void doFinish() {
                    finished = true;
                }
            };
        }
    }

    @Test
    void itemsArriveInOrderAndFinishReachesTheSink() throws Exception {
        DefaultBackplane bp = new DefaultBackplane();
        NumberGenerator gen = bp.add(new NumberGenerator());
        // A plain PipeProcessorSupport serves as a pass-through, so the sink gets 1, 2 and 3
        // unchanged.
        PipeProcessorSupport<Integer> pipe = bp.add(new PipeProcessorSupport<Integer>());
        RecordingSink sink = bp.add(new RecordingSink());
        bp.wire(gen).to(pipe);
        bp.wire(pipe.getOutput()).to(sink);
        bp.init();
        gen.run();
        bp.dispose();
        assertEquals(Arrays.asList(1, 2, 3), sink.received);
        assertTrue(sink.finished);
    }

    @Test
    void processorExceptionReachesTheCallerOfRun() throws Exception {
        DefaultBackplane bp = new DefaultBackplane();
        NumberGenerator gen = bp.add(new NumberGenerator());
        Doubler doubler = bp.add(new Doubler());
        RecordingSink sink = bp.add(new RecordingSink());
        bp.wire(gen).to(doubler);
        bp.wire(doubler.getOutput()).to(sink);
        bp.init();
        // The exception from the doubler comes out of gen.run as the same type, with its message
        // kept.
        IllegalStateException ex = assertThrows(IllegalStateException.class, gen::run);
        bp.dispose();
        assertEquals("three", ex.getMessage());
        assertEquals(Arrays.asList(2, 4), sink.received);
        // After the failure the sink never saw finish, yet dispose still moved the generator to
        // DISPOSED.
        assertFalse(sink.finished);
        assertSame(ComponentSupport.ComponentState.DISPOSED, gen.componentState);
    }
}
