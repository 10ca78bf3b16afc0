/*
 * Abstract base for ImportMapping model builders with the newest registration set. It switches
 * artifactFile and artifactFilesFromMavenDeps to V2 factories, keeps the V1 unzip and untar
 * factories, and adds the explicit rename method. Because this builder itself is handed to
 * RenameSpecMethodV1, the rename stack pushed by a rename block lives in this builder's variables.
 * ArtifactFileFactoryV2, called for artifactFile nodes inside that block, reads it from there, so
 * both must run against the same builder instance.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFactoryV2;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFromMavenDepsFactoryV2;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.UntarFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.UnzipFactoryV1;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.ModelBuilderImplSupport;

/**
 * Latest implementation we have.
 * 
 */
public abstract class DefaultModelBuilderImplV1_3 extends ModelBuilderImplSupport<ImportMapping> {

    /**
     * Latest combination of factories and method implementations to generate artifact import mappings.
     * 
     * @param allowTopLevelUsage whether the registered factories may be used at top level
     */
    protected final void registerDefaultFactoriesAndMethods(final boolean allowTopLevelUsage) {
        // V2 is needed here because only it consults the rename stack and the per-node rename
        // attribute; with the V1 factory, enclosing rename blocks would have no effect on
        // artifactFile nodes.
        this.registerFactory(TagNames.N_ARTIFACTFILE, new ArtifactFileFactoryV2(allowTopLevelUsage));
        this.registerFactory(TagNames.N_ARTIFACTS_FROM_MAVEN_DEP, new ArtifactFileFromMavenDepsFactoryV2(allowTopLevelUsage));
        this.registerFactory(TagNames.N_UNZIP, new UnzipFactoryV1(allowTopLevelUsage));
        this.registerFactory(TagNames.N_UNTAR, new UntarFactoryV1 (allowTopLevelUsage));
        // The tag name is passed both to the registration and to the method, which uses it as its
        // own name for attribute handling.
        this.registerExplicitMethod(TagNames.N_RENAME, new RenameSpecMethodV1(TagNames.N_RENAME, this));
    }

}
