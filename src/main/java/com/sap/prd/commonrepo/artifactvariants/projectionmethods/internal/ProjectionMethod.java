package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;

/**
 * A {@link ProjectionMethod} allows to derive a variant of a parent artifact
 * based on a {@link CoordinateTuple}.
 */
public interface ProjectionMethod {

  /**
   * @param variant
   * @param parent
   * @return Derived variant. Should be, so to speak, a pure function. 
   * Which means: The projection should not have side effects on the inbound artifacts. Transitively applies to
   * all contained objects in the artifacts. 
   * @throws NullPointerException if any of the arguments is <code>null</code>.
   * @throws {@link IllegalArgumentException} when this projection method is not {@link #isApplicableTo(CoordinateSystem) applicable} to the variant's {@link CoordinateSystem}.
   */
  public Artifact project(CoordinateTuple variant, Artifact parent);

  /**
   * 
   * @param cosy
   * @return true if this projection method is applicable for the specified coordinate system.
   */
  public boolean isApplicableTo(CoordinateSystem cosy);
  
  /**
   * 
   * @param artifact
   * @return true if this projection method is applicable to the specified artifact
   */
  public boolean isApplicableTo(Artifact artifact);
  
  /**
   * @return the name of this projection method.
   */
  public String getName();
  
}
