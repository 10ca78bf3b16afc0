/*
 * Registers the node names of builder syntax 1.1, which ModelBuilderFactory selects for version
 * "1.1". Registration runs from the ModelBuilderImplSupport constructor, before this class's own
 * fields are initialised.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.ArtifactFactoryV2;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.FileFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.GroupFactoryV2;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.MetadataFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.MetadataFileFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.MetadataRefFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.POMFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.VersionFactory;

/**
 * Implementation of the syntax version 1.1.
 * 
 */
public class ModelBuilderImplV1_1 extends ModelBuilderImplSupport {
  
  @Override
  protected void registerFactories() {
    // 'version' is registered only here, so only scripts requesting builder version 1.1 can use
    // it.
    registerFactory("version", new VersionFactory());
    // Group and artifact use the V2 factories, while file, pom and the metadata nodes share the
    // same factories as version 1.0.
    registerFactory("group", new GroupFactoryV2());
    registerFactory("artifact", new ArtifactFactoryV2());
    registerFactory("file", new FileFactory());
    registerFactory("pom", new POMFactory());
    registerFactory("metadata", new MetadataFactory());
    registerFactory("metadataFile", new MetadataFileFactory());
    registerFactory("metadataRef", new MetadataRefFactory());
  }
}
