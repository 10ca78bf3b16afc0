/*
 * Deploys a package file. The co-artifact version options are parsed and validated first. A
 * pipeline then unpacks the package and passes each artifact through version injection, POM
 * completion, build metadata packaging and stream normalizing to the Aether deployer, whose output
 * goes on to a JSON serializer when --deployment-info is given. An invalid co-artifact version
 * ends the run with exit code 1 before any pipeline component exists. A temporary folder that
 * cannot be created, or a failure during the run, ends it with exit code 2.
 */
package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.beust.jcommander.Parameter;
import com.sap.prd.commonrepo.artifactdeployer.internal.deploy.AetherDeployer;
import com.sap.prd.commonrepo.artifactdeployer.internal.deploy.ArtifactDeploymentInfoJsonSerializer;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.ArtifactStreamNormalizer;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.ArtifactVersionInjector;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.CoArtifactVersion;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.CoArtifactVersionValidator;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.Status;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.StatusUtils;
import com.sap.prd.commonrepo.artifactdeployer.internal.packaging.Unpackager;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.EmptyPOMInjector;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.POMFileGAVInjector;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.POMFinalizer;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.POMVariableInjector;
import com.sap.prd.commonrepo.buildmetadata.packaging.BuildMetadataPackager;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deploys the artifacts of a package file to a Maven repository: versions and POMs are completed,
 * build metadata packaged, and what was deployed can be written to a JSON file.
 */
class DeployCommand extends OptionsCommand<DeployCommand.Options> {

    /**
     * Adds the deploy options to the shared --print-artifacts flag; JCommander fills the fields,
     * and a missing required one makes parsing fail with exit code 1.
     */
    static class Options extends OptionsCommand.Options {

        @Parameter(names = "--package", required = true, description = "the package file to deploy")
        File packageFile;

        @Parameter(names = "--repository-url", required = true, description = "the URL of the Maven repository")
        String repositoryURL;

        @Parameter(names = "--user", description = "the repository user")
        String user;

        @Parameter(names = "--password", description = "the repository password")
        String password;

        @Parameter(names = "--default-version", description = "the version of artifacts that have none")
        String defaultVersion;

        @Parameter(names = "--version-suffix", description = "appended to every version, e.g. -SNAPSHOT")
        String versionSuffix;

        @Parameter(names = "--co-artifact-version", description = "name=version, for ${deployVar.coArtifactVersion.<name>} in POMs (repeatable)")
        List<String> coArtifactVersions = new ArrayList<String>();

        /**
         * When absent, the deployer is the last wired component and its output goes to no sink.
         */
        @Parameter(names = "--deployment-info", description = "the JSON file that records what was deployed")
        File deploymentInfo;
    }

    DeployCommand(PrintStream out, PrintStream err) {
        super("deploy", new Options(), out, err);
    }

    @Override
    public void run(Options options) throws Exit {
        // Built before the pipeline, so an invalid co-artifact version stops the run before the
        // package is touched or a temporary folder is created.
        final POMVariableProviderForCoArtifactVersions coArtifactVersions = new POMVariableProviderForCoArtifactVersions(
                coArtifactVersions(options.coArtifactVersions));
        // Each then wires its step behind the previous end of the chain, so artifacts pass the
        // steps in the order written here.
        final ArtifactPipeline pipeline = new ArtifactPipeline(new Unpackager(options.packageFile))
                .then(new ArtifactVersionInjector(options.defaultVersion, options.versionSuffix))
                .then(new EmptyPOMInjector())
                .then(new POMVariableInjector(Collections.singleton(coArtifactVersions)))
                .then(new POMFileGAVInjector())
                .then(new POMFinalizer())
                .then(new BuildMetadataPackager())
                .then(new ArtifactStreamNormalizer());
        // The printer, if asked for, is attached after the normalizer, so it shows what reaches
        // the deployer; createTempDir runs while these arguments are evaluated, before the
        // pipeline runs.
        printIfAsked(pipeline, options).to(
                new AetherDeployer(options.repositoryURL, options.user, options.password, createTempDir()),
                options.deploymentInfo == null ? null : new ArtifactDeploymentInfoJsonSerializer(options.deploymentInfo));
        pipeline.run(err);
    }

    /**
     * Reads each "name=version"; an invalid one is reported with its reasons and ends the run with
     * exit code 1.
     */
    private List<CoArtifactVersion> coArtifactVersions(List<String> specs) throws Exit {
        final List<CoArtifactVersion> versions = new ArrayList<CoArtifactVersion>();
        for (String spec : specs) {
            // The limit of 2 splits at the first '=' only: 'core=1.0=b' gives name 'core' and
            // version '1.0=b', while 'core' alone gives version '' for the validator to judge.
            final String[] nameAndVersion = spec.split("=", 2);
            final CoArtifactVersion version = new CoArtifactVersion(nameAndVersion[0], nameAndVersion.length > 1 ? nameAndVersion[1] : "");
            final Status status = validate(version);
            if (!status.isOK()) {
                final String header = String.format("co-artifact version '%s' is invalid", spec);
                err.println(new StatusFormatter().format(0, null, StatusUtils.prefixMessage(status, header)));
                // The first invalid spec ends the run; later specs are not checked.
                throw new Exit(1);
            }
            versions.add(version);
        }
        return versions;
    }

    private Status validate(CoArtifactVersion version) {
        try {
            return CoArtifactVersionValidator.newInstance().validate(version);
        } catch (Exception ex) {
            // Failures of creating or running the validator are rethrown unchecked;
            // ArtifactDeployerCLI catches only Exit, so they leave execute instead of becoming an
            // exit code.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The deployer's own folder; it deletes the folder when it is disposed.
     */
    private File createTempDir() {
        try {
            return Files.createTempDirectory("artifactdeployer").toFile();
        } catch (Exception ex) {
            // Any failure here, not only an IOException, is reported with its message and exit
            // code 2.
            err.println("cannot create a temporary folder: " + ex.getMessage());
            throw new Exit(2);
        }
    }
}
