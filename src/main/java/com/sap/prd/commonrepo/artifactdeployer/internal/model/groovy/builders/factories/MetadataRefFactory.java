/*
 * Rejects the metadataRef tag: creating its node always throws, naming the tag the builder is
 * currently processing.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class MetadataRefFactory extends FactoryImplSupport {

  @Override
public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
    // Every call fails, so no attributes or children of this tag are ever handled.
    throw new RuntimeException(String.format("tag '%s' is not allowed in this version of the Artifact Deployer mapping script builder version.", builder.getCurrentName()));
  }
}
