/*
 * Builder for version 1.1: the inherited default 1.1 builder plus the targetRootDir and subPath
 * tags.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories.SubPathFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories.TargetDirFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderImplV1_1;

public class SimpleFSModelBuilderImplV1_1  extends DefaultModelBuilderImplV1_1 {

    protected void registerFactories() {
      registerFactory("targetRootDir", new TargetDirFactoryV1());
      registerFactory("subPath", new SubPathFactoryV1());
      // Also registers the inherited default artifact source tags, which targetRootDir and subPath
      // nodes take as children.
      registerDefaultArtifactSourceFactories(false);
    }
    
}
