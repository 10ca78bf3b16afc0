/*
 * Holds the string identifiers of projection methods; the factory compares the identifiers it
 * receives against these constants.
 */
package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

public final class ProjectionMethods {

  public final static String PM_CLASSIFIER = "classifier";
  
  public final static String PM_GROUPID = "groupId";

  public final static String PM_ARTIFACTID = "artifactId";
  
  private ProjectionMethods() {
    // noop
  }
  
}
