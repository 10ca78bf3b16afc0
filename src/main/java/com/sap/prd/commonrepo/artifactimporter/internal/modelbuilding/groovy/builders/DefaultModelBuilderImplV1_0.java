/*
 * Abstract base for ImportMapping model builders that binds the first set of node factories to
 * their tag names: artifactFile and artifactFilesFromMavenDeps. A concrete subclass calls the
 * registration method while setting itself up, so scripts can use those node names.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFromMavenDepsFactoryV1;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.ModelBuilderImplSupport;

/**
 * @see DefaultModelBuilderImplV1_1
 */
public abstract class DefaultModelBuilderImplV1_0 extends
        ModelBuilderImplSupport<ImportMapping> {

    /**
     * The one flag goes unchanged to every registered factory, so both node types either both
     * allow or both refuse top-level use; registering again under a tag name replaces the earlier
     * binding.
     */
    protected final void registerDefaultArtifactSourceFactories(
            final boolean allowTopLevelUsage) {
        this.registerFactory(TagNames.N_ARTIFACTFILE,
                new ArtifactFileFactoryV1(allowTopLevelUsage));
        this.registerFactory(TagNames.N_ARTIFACTS_FROM_MAVEN_DEP,
                new ArtifactFileFromMavenDepsFactoryV1(allowTopLevelUsage));
    }

}
