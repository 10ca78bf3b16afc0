/*
 * Builds an ImportMapping from a Groovy script file by setting up the shared
 * GroovyScriptModelGenerator for this model type. The constructor passes on the script, both
 * variable maps and the builder factory unchanged. It also adds the fixed strings "aiVars" and
 * "imports" from its two constants, in the fourth and sixth argument positions the superclass
 * constructor expects.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.GroovyScriptModelGenerator;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.ModelBuilderFactory;

import java.io.File;
import java.util.Map;

/**
 * Reads an import mapping from a groovy script file.
 *
 */
public class GroovyScriptImportMappingGenerator extends
        GroovyScriptModelGenerator<ImportMapping> {

    private static final String VAR_COREVARHOLDER = "aiVars";
    private static final String VAR_MODELBUILDERLAUNCHER = "imports";

    public GroovyScriptImportMappingGenerator(
            final File inputScript,
            final Map<String, Object> coreVariables,
            final Map<String, Object> userVariables,
            final ModelBuilderFactory<ImportMapping> modelBuilderFactory) {
        super(inputScript, coreVariables, userVariables, VAR_COREVARHOLDER,
                modelBuilderFactory, VAR_MODELBUILDERLAUNCHER);
    }

}
