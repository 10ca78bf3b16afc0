/*
 * Holds fully qualified class name constants for two sets of embedding classes, Japro and
 * SimpleFS, each naming a model builder factory, a deployer factory and an import destination
 * serializer.
 */
package com.sap.prd.commonrepo.artifactimporter.commands;

/**
 * Class names for embedding into clients
 */
class EmbeddingClasses {

  static final String JAPRO_MODEL_BUILDER_FACTORY = "com.sap.prd.japro.commonrepo.artifactimporter.modelbuilding.groovy.JaproModelBuilderFactory";

  static final String JAPRO_DEPLOYER_FACTORY = "com.sap.prd.japro.commonrepo.artifactimporter.deploy.JaproDeployerFactory";
  
  static final String JAPRO_IMPORT_DESTINATION_SERIALIZER = "com.sap.prd.japro.commonrepo.artifactimporter.fetch.JaproImportDestinationSerializer";


  /**
   * The SimpleFS set sits under the artifactimporter internal.embed packages, unlike the Japro
   * set.
   */
  static final String SIMPLEFS_MODEL_BUILDER_FACTORY = "com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.SimpleFSModelBuilderFactory";
  
  static final String SIMPLEFS_DEPLOYER_FACTORY = "com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.deploy.SimpleFSDeployerFactory";
  
  static final String SIMPLEFS_IMPORT_DESTINATION_SERIALIZER = "com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.fetch.SimpleFSImportDestinationSerializer";
  

  
  /**
   * The private constructor stops instances, so the class only serves its static constants.
   */
  private EmbeddingClasses() {

  }

}
