package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.sap.prd.base.wiring.DefaultBackplane;
import com.sap.prd.base.wiring.Generator;
import com.sap.prd.base.wiring.Output;
import com.sap.prd.base.wiring.PipeProcessor;
import com.sap.prd.base.wiring.Processor;
import com.sap.prd.base.wiring.Sink;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.ArtifactPrinter;
import com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util.ArtifactErrorEntryFormatter;
import com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util.ErrorCollectingGenerator;
import com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util.ErrorCollectingPipeProcessor;
import com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util.ErrorCollectingSink;
import com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util.SingleErrorCollector;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Puts a command's components together on one backplane: an artifact generator, a chain of pipe
 * processors and the receivers at its end. The artifact components are wrapped so that the first
 * error is reported with its artifact and the source that artifact came from.
 */
class ArtifactPipeline {

    private final DefaultBackplane backplane = new DefaultBackplane();

    /**
     * Shared by all wrapped components, so run can report an error from any of them with its
     * artifact.
     */
    private final SingleErrorCollector<Artifact> errors = new SingleErrorCollector<Artifact>();

    private final Generator<Artifact> generator;

    /**
     * The output the next step or sink is wired to; it moves along as steps are added.
     */
    private Output<Artifact> end;

    private Writer printer;

    ArtifactPipeline(Generator<Artifact> generator) {
        // The generator is wrapped too, so its errors are collected like those of the steps.
        this.generator = backplane.add(new ErrorCollectingGenerator<Artifact>(generator, errors));
        this.end = this.generator.getOutput();
    }

    /**
     * Appends a step; what it passes on goes to whatever is added next.
     */
    ArtifactPipeline then(PipeProcessor<Artifact> step) {
        final PipeProcessor<Artifact> wrapped = backplane.add(new ErrorCollectingPipeProcessor<Artifact>(step, errors));
        backplane.wire(end).to(wrapped);
        end = wrapped.getOutput();
        return this;
    }

    /**
     * Hands the artifacts at the current end of the chain to the sink as well.
     */
    ArtifactPipeline to(Sink<Artifact> sink) {
        backplane.wire(end).to(backplane.add(new ErrorCollectingSink<Artifact>(sink, errors)));
        return this;
    }

    /**
     * Ends the chain with a processor whose results go to the given sink, if there is one.
     */
    <O> ArtifactPipeline to(Processor<Artifact, O> processor, Sink<O> sink) {
        // The processor and its sink are added without the error-collecting wrappers, so their
        // failures do not land in errors.
        backplane.wire(end).to(backplane.add(processor));
        if (sink != null) {
            backplane.wire(processor).to(backplane.add(sink));
        }
        return this;
    }

    ArtifactPipeline print(PrintStream out) {
        // The writer buffers; run flushes it in its finally block.
        printer = new OutputStreamWriter(out, Charset.defaultCharset());
        return to(new ArtifactPrinter(printer));
    }

    /**
     * Runs the generator; on failure the first collected error is printed and the run ends with
     * exit code 2.
     */
    void run(PrintStream err) throws Exit {
        try {
            // Before the generator starts, since components accept objects only when INITIALIZED.
            backplane.init();
            generator.run();
        } catch (Exception ex) {
            // Prefers the collected error, which names the artifact and its source; otherwise the
            // bare exception.
            err.println(errors.hasErrors() ? new ArtifactErrorEntryFormatter().formatEntry(errors.getErrors().iterator().next()) : ex.toString());
            throw new Exit(2);
        } finally {
            // Disposed after success as well as failure; the printer is flushed after dispose.
            backplane.dispose();
            flushPrinter();
        }
    }

    private void flushPrinter() {
        try {
            if (printer != null) {
                printer.flush();
            }
        } catch (IOException ex) {
            // the output is gone; nothing left to print to
        }
    }
}
