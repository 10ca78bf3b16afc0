/*
 * Registers the node names of builder syntax 1.0, each bound to the factory that handles it.
 * ModelBuilderFactory returns this builder for version "1.0", and registration runs from the
 * ModelBuilderImplSupport constructor.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.ArtifactFactoryV1;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.FileFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.GroupFactoryV1;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.MetadataFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.MetadataFileFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.MetadataRefFactory;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.POMFactory;

/**
 * Implementation of the syntax version 1.0.
 * 
 */
public class ModelBuilderImplV1_0 extends ModelBuilderImplSupport {

  @Override
  protected void registerFactories() {
    // Each registered name becomes a callable node inside the script closure, since eval sets this
    // builder as the closure's delegate.
    registerFactory("group", new GroupFactoryV1());
    registerFactory("artifact", new ArtifactFactoryV1());
    registerFactory("file", new FileFactory());
    registerFactory("pom", new POMFactory());
    registerFactory("metadata", new MetadataFactory());
    registerFactory("metadataFile", new MetadataFileFactory());
    registerFactory("metadataRef", new MetadataRefFactory());
  }

}
