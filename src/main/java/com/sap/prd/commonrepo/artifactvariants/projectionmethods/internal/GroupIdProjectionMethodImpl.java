/*
 * Projects an artifact onto a variant by appending the variant's coordinates, joined with '.', to
 * the group id of the artifact returned by unmodifiableView().modifiable(). project checks two
 * things first and throws IllegalArgumentException if either fails. The coordinate system must
 * have at least one dimension, and no value name may contain '.'. The artifact's group id must be
 * non-empty. The second check means applyProjection is never reached with a null group id from
 * project; the null check there only guards direct package-level callers.
 */
package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;

import java.util.List;

import org.apache.commons.lang.StringUtils;

class GroupIdProjectionMethodImpl implements ProjectionMethod {

  private final static char SEPARATOR = '.';
  private final static char[] FORBIDDEN_CHARS = new char[] { SEPARATOR };
  
  private final String name;

  GroupIdProjectionMethodImpl(String name) {
    if (name == null) {
      throw new NullPointerException();
    }
    this.name = name;
  }
  
  @Override
  public Artifact project(CoordinateTuple variant, Artifact artifact) {
    if (!isApplicableTo(variant.getCoordinateSystem())) {
      throw new IllegalArgumentException("This projection method is not applicable for coordinate system: " + variant.getCoordinateSystem());
    }
    if (!this.isApplicableTo(artifact)) {
      throw new IllegalArgumentException("This projection method is not applicable for artifact: " + artifact.toString());
    }
    // TODO: Ok to do this here?
    Artifact copiedArtifact = artifact.unmodifiableView().modifiable();
    String originalGroupId = copiedArtifact.getGAV().getGroupId();
    copiedArtifact.getGAV().setGroupId(this.applyProjection(originalGroupId, variant.getCoordinates()));
    return copiedArtifact;
  }

  /**
   * Package-private, so it can be called without building an Artifact; takes the group id and the
   * coordinates as plain values.
   */
  String applyProjection(String groupIdStr, List<String> coordinates) {
    if (groupIdStr == null) {
      throw new NullPointerException();
    }
    // Only one trailing '.' is removed: "com.acme." and [linux, x64] give "com.acme.linux.x64".
    // "com.acme.." would keep one '.' and yield "com.acme..linux.x64".
    if (groupIdStr.endsWith(String.valueOf(SEPARATOR))) {
      groupIdStr = groupIdStr.substring(0, groupIdStr.length() - 1);
    }
    String variantIdentifierStr = StringUtils.join(coordinates, SEPARATOR);
    return StringUtils.join(new String[] { groupIdStr, variantIdentifierStr }, SEPARATOR);
  }
  
  @Override
  public boolean isApplicableTo(CoordinateSystem cosy) {
    if (cosy.getDimensions().isEmpty()) {
      return false;
    }
    for (Dimension d : cosy.getDimensions()) {
      if (!isApplicableTo(d)) {
        return false;
      }
    }
    return true;
  }

  private boolean isApplicableTo(Dimension dim) {
    for (Value v : dim.getValues()) {
      if (!isApplicableTo(v)) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * A '.' inside a value name would split it into two group id segments, so such names make the
   * whole coordinate system inapplicable.
   */
  private boolean isApplicableTo(Value value) {
    String valueName = value.getName();
    return !StringUtils.containsAny(valueName, FORBIDDEN_CHARS);
  }
  
  @Override
  public boolean isApplicableTo(Artifact artifact) {
    if (artifact == null) {
      throw new NullPointerException();
    }
    // Both null and "" group ids are rejected.
    return !StringUtils.isEmpty(artifact.getGAV().getGroupId());
  }

  @Override
  public String getName() {
    return this.name;
  }

}
