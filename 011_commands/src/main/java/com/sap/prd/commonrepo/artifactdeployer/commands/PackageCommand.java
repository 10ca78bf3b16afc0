package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.beust.jcommander.DynamicParameter;
import com.beust.jcommander.Parameter;
import com.sap.prd.base.wiring.PipeProcessor;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.GroovyArtifactProvider;
import com.sap.prd.commonrepo.artifactdeployer.internal.packaging.PackageFormatVersion;
import com.sap.prd.commonrepo.artifactdeployer.internal.packaging.Packager;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.POMValidator;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a Groovy artifact description and writes the artifacts it describes, with their POMs
 * validated, into a package file of the current package format.
 */
class PackageCommand extends OptionsCommand<PackageCommand.Options> {

    static class Options extends OptionsCommand.Options {

        @Parameter(names = "--script", required = true, description = "the Groovy artifact description")
        File script;

        @Parameter(names = "--package", required = true, description = "the package file to write")
        File packageFile;

        @DynamicParameter(names = "-D", description = "a variable for the script, as -Dname=value")
        Map<String, String> variables = new HashMap<String, String>();
    }

    PackageCommand(PrintStream out, PrintStream err) {
        super("package", out, err);
    }

    @Override
    protected Options newOptions() {
        return new Options();
    }

    @Override
    public void run(Options options) throws Exit {
        final ArtifactPipeline pipeline = new ArtifactPipeline(
                new GroovyArtifactProvider(options.script, null, new HashMap<String, Object>(options.variables)));
        for (PipeProcessor<Artifact> step : steps(options)) {
            pipeline.then(step);
        }
        printIfAsked(pipeline, options).to(new Packager(options.packageFile, PackageFormatVersion.VERSION_2));
        pipeline.run(err);
    }

    /**
     * The steps between the description and the Packager, in their order.
     */
    List<PipeProcessor<Artifact>> steps(Options options) {
        final List<PipeProcessor<Artifact>> steps = new ArrayList<PipeProcessor<Artifact>>();
        steps.add(new POMValidator());
        return steps;
    }
}
