/*
 * Builder for version 1.3: the inherited default 1.3 builder plus the targetRootDir and subPath
 * tags.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories.SubPathFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories.TargetDirFactoryV1;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderImplV1_3;

public class SimpleFSModelBuilderImplV1_3 extends DefaultModelBuilderImplV1_3 {

    protected void registerFactories() {
      registerFactory("targetRootDir", new TargetDirFactoryV1());
      registerFactory("subPath", new SubPathFactoryV1());
      // Unlike versions 1.0 to 1.2, this calls registerDefaultFactoriesAndMethods instead of only
      // registering the artifact source factories.
      registerDefaultFactoriesAndMethods(false);
    }
    
}
