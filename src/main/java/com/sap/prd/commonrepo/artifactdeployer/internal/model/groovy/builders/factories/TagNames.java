/*
 * Holds the tag names that the mapping-script factories check parents against and use in error
 * messages.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

public class TagNames {
  public static final String N_GROUP = "group";
  public static final String N_VERSION = "version";
  public static final String N_ARTIFACT = "artifact";
  public static final String N_FILE = "file";

  public static final String N_METADATA = "metadata";
  public static final String N_METADATA_FILE = "metadataFile";
  public static final String N_METADATA_REF = "metadataRef";
  public static final String N_POM = "pom";

  /**
   * Holds constants only, so it is never instantiated.
   */
  private TagNames() {}
}
