/*
 * Projects an artifact onto a variant by rewriting the classifier of each file of the artifact
 * returned by unmodifiableView().modifiable(). The new classifier is the variant's coordinates
 * joined with '~' inside parentheses, followed by '-' and the old classifier when there is one.
 * project first calls isApplicableTo(CoordinateSystem) and throws IllegalArgumentException if it
 * fails. That check rejects a system with no dimensions, and any value name containing '~', which
 * would blur the boundaries between coordinates in the joined identifier.
 */
package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateTuple;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;

import org.apache.commons.lang.StringUtils;

class ClassifierProjectionMethodImpl implements ProjectionMethod {

  private final static char SEPARATOR = '~';
  private final static char[] FORBIDDEN_CHARS = new char[] { SEPARATOR };
  
  private final String name;

  ClassifierProjectionMethodImpl(String name) {
    if (name == null) {
      throw new NullPointerException();
    }
    this.name = name;
  }

  @Override
  public String getName() {
    return this.name; 
  }
  
  @Override
  public Artifact project(CoordinateTuple variant, Artifact artifact) {
    if (!isApplicableTo(variant.getCoordinateSystem())) {
      throw new IllegalArgumentException("This projection method is not applicable for coordinate system: " + variant.getCoordinateSystem());
    }
    // TODO: Ok to do this here?
    Artifact copiedArtifact = artifact.unmodifiableView().modifiable();
    for (ArtifactFile file : copiedArtifact.getFiles()) {
      // For coordinates [linux, x64] a classifier "sources" becomes "(linux~x64)-sources", and a
      // null classifier becomes "(linux~x64)".
      file.setClassifier(applyClassifierProjection(file.getClassifier(), variant));
    }
    return copiedArtifact;
  }
  
  private String applyClassifierProjection(String originalClassifier, CoordinateTuple variant) {
    StringBuilder sb = new StringBuilder();
    appendVariantIdentifier(sb, variant);
    appendOriginalClassifierIfAny(sb, originalClassifier);
    return sb.toString();
  }

  private void appendVariantIdentifier(StringBuilder sb, CoordinateTuple variant) {
    sb.append('(');
    sb.append(StringUtils.join(variant.getCoordinates(), SEPARATOR));
    sb.append(')');
  }

  private void appendOriginalClassifierIfAny(StringBuilder sb, String originalClassifier) {
    // A null classifier adds no suffix, so no trailing '-' appears.
    if (originalClassifier != null) {
      sb.append('-').append(originalClassifier);
    }
  }
  
  @Override
  public boolean isApplicableTo(CoordinateSystem cosy) {
    // A system without dimensions would yield an empty "()" identifier, so it is rejected before
    // any dimension is checked.
    if (cosy.getDimensions().isEmpty()) {
      return false;
    }
    for (Dimension dim : cosy.getDimensions()) {
      if (!isApplicable(dim)) {
        return false;
      }
    }
    return true;
  }
  
  private boolean isApplicable(Dimension dim) {
    for (Value value : dim.getValues()) {
      if (!isApplicable(value)) {
        return false;
      }
    }
    return true;
  }
  
  private boolean isApplicable(Value value) {
    String valueName = value.getName();
    // StringUtils.containsAny returns false for a null name, so a value with no name counts as
    // applicable.
    return !StringUtils.containsAny(valueName, FORBIDDEN_CHARS);
  }

  @Override
  public boolean isApplicableTo(Artifact artifact) {
    // Classifiers may be null or empty and are still prefixed, so every artifact is accepted.
    return true;
  }

}
