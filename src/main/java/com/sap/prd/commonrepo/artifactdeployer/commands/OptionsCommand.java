package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.beust.jcommander.JCommander;
import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;

import java.io.PrintStream;

/**
 * A command whose raw arguments JCommander parses into an options object, which the typed run then
 * takes; a parse error prints the usage and ends with exit code 1.
 */
abstract class OptionsCommand<T extends OptionsCommand.Options> implements CLICommand, Command<T> {

    /**
     * The options every command has.
     */
    static class Options {

        @Parameter(names = "--print-artifacts", description = "print the artifacts of the run")
        boolean printArtifacts;
    }

    private final String name;

    private final T options;

    protected final PrintStream out;

    protected final PrintStream err;

    OptionsCommand(String name, T options, PrintStream out, PrintStream err) {
        this.name = name;
        this.options = options;
        this.out = out;
        this.err = err;
    }

    @Override
    public void run(String[] args) throws Exit {
        // Options not given on the command line keep the values of their field initializers.
        final JCommander commander = new JCommander(options);
        commander.setProgramName("ArtifactDeployerCLI " + name);
        try {
            commander.parse(args);
        } catch (ParameterException ex) {
            final StringBuilder usage = new StringBuilder();
            commander.usage(usage);
            // The error first, then the usage, both on err.
            err.println(ex.getMessage());
            err.print(usage);
            throw new Exit(1);
        }
        // Reached only after a successful parse.
        run(options);
    }

    /**
     * Prints the artifacts at the current end of the pipeline when the user asked for it.
     */
    protected ArtifactPipeline printIfAsked(ArtifactPipeline pipeline, T options) {
        // The printer attaches at the pipeline's current end, so call this after the last step to
        // see finished artifacts.
        return options.printArtifacts ? pipeline.print(out) : pipeline;
    }
}
