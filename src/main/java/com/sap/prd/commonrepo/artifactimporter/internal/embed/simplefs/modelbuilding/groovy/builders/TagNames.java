/*
 * Tag names shared by the factories for parent checks and attribute error reporting.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders;

public class TagNames {

  public static final String TARGET_DIR = "targetRootDir";

  public static final String SUB_PATH = "subPath";

  private TagNames() {
  }
}
