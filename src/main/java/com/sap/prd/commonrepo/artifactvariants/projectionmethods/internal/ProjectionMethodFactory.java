package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

/**
 * A factory for {@link ProjectionMethod}s.
 */
public abstract class ProjectionMethodFactory {

  /**
   * Each call returns a new ProjectionMethodFactoryImpl instance.
   */
  public static ProjectionMethodFactory newInstance() {
    return new ProjectionMethodFactoryImpl();
  }
  
  /**
   * Create a projection method.
   * 
   * @param identifier
   * @return The projection method.
   * @throws NoSuchProjectionMethodException if the identifier is unknown.
   */
  public abstract ProjectionMethod createProjectionMethod(String identifier);
  
}
