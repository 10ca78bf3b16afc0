/*
 * Declares only equals and hashCode, which every object already has, so an implementer has nothing
 * further to add.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

public interface ImportDestination
{

  @Override
  boolean equals(Object comparedWith);

  @Override
  int hashCode();

}
