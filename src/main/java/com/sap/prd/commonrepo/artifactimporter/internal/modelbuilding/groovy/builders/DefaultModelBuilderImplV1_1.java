/*
 * Abstract base for ImportMapping model builders that registers the artifactFile and
 * artifactFilesFromMavenDeps node factories, as the V1_0 base does, and adds an unzip node
 * factory. A concrete subclass calls the registration method during its own setup, and every
 * factory receives the same allowTopLevelUsage flag.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.ArtifactFileFromMavenDepsFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories.UnzipFactoryV1;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.ModelBuilderImplSupport;

/**
 * @see DefaultModelBuilderImplV1_2
 */
public abstract class DefaultModelBuilderImplV1_1 extends
        ModelBuilderImplSupport<ImportMapping> {

    protected final void registerDefaultArtifactSourceFactories(
            final boolean allowTopLevelUsage) {
        this.registerFactory(TagNames.N_ARTIFACTFILE,
                new ArtifactFileFactoryV1(allowTopLevelUsage));
        this.registerFactory(TagNames.N_ARTIFACTS_FROM_MAVEN_DEP,
                new ArtifactFileFromMavenDepsFactoryV1(allowTopLevelUsage));
        // This unzip binding is the only registration that differs from the V1_0 base; the other
        // two calls create the same factory versions with the same flag.
        this.registerFactory(TagNames.N_UNZIP, new UnzipFactoryV1(
                allowTopLevelUsage));
    }

}
