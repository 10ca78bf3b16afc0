/*
 * Maps a projection method identifier to a new implementation instance, passing the identifier on
 * as that instance's name.
 */
package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

class ProjectionMethodFactoryImpl extends ProjectionMethodFactory {

  @Override
  public ProjectionMethod createProjectionMethod(String identifier) {
    if (identifier == null) {
      throw new NullPointerException();
    }
    // Matching uses equals, so it is case-sensitive: "groupid" is not recognised.
    if (ProjectionMethods.PM_CLASSIFIER.equals(identifier)) {
      return new ClassifierProjectionMethodImpl(identifier);
    }
    if (ProjectionMethods.PM_GROUPID.equals(identifier)) {
      return new GroupIdProjectionMethodImpl(identifier);
    }
    // Any identifier other than the two matched above ends here.
    throw new NoSuchProjectionMethodException(identifier);    
  }

}
