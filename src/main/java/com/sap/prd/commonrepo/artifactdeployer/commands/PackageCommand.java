/*
 * Builds a package file from a Groovy artifact description. The script, given the -D variables,
 * generates the artifacts; their POMs are validated, then optionally turned into variants and
 * printed, and finally written by the Packager in package format version 2. Naming any variant
 * option adds a VariantCreator, which checks that all three are present, that the coordinate
 * system reads and validates, and that the projection method applies to it. Option mistakes end
 * with exit code 1, a bad coordinate system or an unusable method with exit code 2.
 */
package com.sap.prd.commonrepo.artifactdeployer.commands;

import com.beust.jcommander.DynamicParameter;
import com.beust.jcommander.Parameter;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.CoordinateSystemValidator;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.Status;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.StatusUtils;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.GroovyArtifactProvider;
import com.sap.prd.commonrepo.artifactdeployer.internal.packaging.PackageFormatVersion;
import com.sap.prd.commonrepo.artifactdeployer.internal.packaging.Packager;
import com.sap.prd.commonrepo.artifactdeployer.internal.pom.POMValidator;
import com.sap.prd.commonrepo.artifactdeployer.internal.variants.VariantCreator;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystemFactory;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal.CoordinateSystemDeserializer;
import com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal.NoSuchProjectionMethodException;
import com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal.ProjectionMethod;
import com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal.ProjectionMethodFactory;

import java.io.File;
import java.io.PrintStream;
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

        /**
         * JCommander puts each -Dname=value into this map by name.
         */
        @DynamicParameter(names = "-D", description = "a variable for the script, as -Dname=value")
        Map<String, String> variables = new HashMap<String, String>();

        @Parameter(names = "--coordinate-system", description = "the coordinate system file (XML) of the variants to make of the artifacts marked isVariant")
        File coordinateSystem;

        @Parameter(names = "--coordinates", description = "the variant's value in each dimension of the coordinate system, in dimension order, comma-separated")
        List<String> coordinates;

        @Parameter(names = "--projection-method", description = "how a variant is told apart from its seed: classifier or groupId")
        String projectionMethod;
    }

    PackageCommand(PrintStream out, PrintStream err) {
        super("package", new Options(), out, err);
    }

    @Override
    public void run(Options options) throws Exit {
        // The variables are copied into a Map<String, Object> because a Map<String, String> is not
        // one under Java generics.
        final ArtifactPipeline pipeline = new ArtifactPipeline(
                new GroovyArtifactProvider(options.script, null, new HashMap<String, Object>(options.variables)));
        pipeline.then(new POMValidator());
        // Any one of the variant options is enough to get here, so a partial set fails in
        // variantCreator with exit code 1 instead of being ignored.
        if (options.coordinateSystem != null || options.coordinates != null || options.projectionMethod != null) {
            pipeline.then(variantCreator(options));
        }
        // The printer sits after the validator and any variant creator, so it shows the artifacts
        // as they are packaged.
        printIfAsked(pipeline, options).to(new Packager(options.packageFile, PackageFormatVersion.VERSION_2));
        pipeline.run(err);
    }

    /**
     * The variant options come together: the coordinate system is read and validated, and the
     * coordinates and the projection method must fit it.
     */
    private VariantCreator variantCreator(Options options) throws Exit {
        // E.g. --coordinate-system cs.xml with --coordinates but no --projection-method stops here
        // with exit code 1.
        if (options.coordinateSystem == null || options.coordinates == null || options.projectionMethod == null) {
            err.println("--coordinate-system, --coordinates and --projection-method are given together");
            throw new Exit(1);
        }
        try {
            final CoordinateSystem cosy = CoordinateSystemDeserializer.newInstance().deserialize(options.coordinateSystem);
            // Reading the file does not make the system usable; the validator's status, headed by
            // the file name, is printed and ends the run with exit code 2.
            final Status status = new CoordinateSystemValidator().validate(cosy);
            if (!status.isOK()) {
                final String header = String.format("coordinate system %s is not valid", options.coordinateSystem);
                err.println(new StatusFormatter().format(0, null, StatusUtils.prefixMessage(status, header)));
                throw new Exit(2);
            }
            // An unknown name throws NoSuchProjectionMethodException, handled below as an option
            // mistake.
            final ProjectionMethod method = ProjectionMethodFactory.newInstance().createProjectionMethod(options.projectionMethod);
            if (!method.isApplicableTo(cosy)) {
                err.println(String.format("projection method %s is not applicable to coordinate system %s", method.getName(), options.coordinateSystem));
                throw new Exit(2);
            }
            // The coordinates become a tuple of this coordinate system; a failure here falls to
            // the last catch with exit code 2.
            return new VariantCreator(CoordinateSystemFactory.newInstance().createCoordinateTuple(cosy, options.coordinates), method);
        } catch (Exit exit) {
            throw exit;
        } catch (NoSuchProjectionMethodException ex) {
            err.println(String.format("unknown projection method: %s (classifier or groupId)", ex.getProjectMethodIdentifier()));
            throw new Exit(1);
        } catch (Exception ex) {
            // Any other failure, such as one while reading the coordinate system file, is reported
            // with the file and the exception, exit code 2.
            err.println(String.format("coordinate system %s: %s", options.coordinateSystem, ex));
            throw new Exit(2);
        }
    }
}
