/*
 * Abstract base for ImportMapping model builders whose registration method binds four node
 * factories: artifactFile, artifactFilesFromMavenDeps, unzip and the untar node added at this
 * level. Each factory is created fresh per call and gets the caller's allowTopLevelUsage flag. The
 * tag strings come from TagNames, so scripts must use exactly those names.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFromMavenDepsFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.UntarFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.UnzipFactoryV1;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.ModelBuilderImplSupport;

/**
 * @see DefaultModelBuilderImplV1_3
 */
public abstract class DefaultModelBuilderImplV1_2 extends ModelBuilderImplSupport<ImportMapping> {

    /**
     * @see DefaultModelBuilderImplV1_1#registerDefaultArtifactSourceFactories(boolean)
     */
    protected final void registerDefaultArtifactSourceFactories(final boolean allowTopLevelUsage){
        // The factories are stateless beyond the flag, so registration order does not affect how a
        // script is read; calling the method twice only rebinds the same tags.
        this.registerFactory(TagNames.N_ARTIFACTFILE, new ArtifactFileFactoryV1(allowTopLevelUsage));
        this.registerFactory(TagNames.N_ARTIFACTS_FROM_MAVEN_DEP, new ArtifactFileFromMavenDepsFactoryV1(allowTopLevelUsage));
        this.registerFactory(TagNames.N_UNZIP, new UnzipFactoryV1(allowTopLevelUsage));
        // untar is the only new node at this level; all four factories still use their V1
        // versions.
        this.registerFactory(TagNames.N_UNTAR, new UntarFactoryV1 (allowTopLevelUsage));
    }

}
