/*
 * Holds the GAV that a metadata reference points to, and reports the reference extension id for
 * the implementations that extend it.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

import java.io.Serializable;

abstract class BaseMetadataReferenceImpl implements MetadataReference, Serializable {
  private static final long serialVersionUID = 1L;

  protected GAV gav;

  public String getExtensionId() {
    return MetadataReference.EXTENSION_ID;
  }
  
  public GAV getGAV() {
    return gav;
  }

  public String toString() {
    // String.valueOf turns an unset GAV into the text null instead of throwing.
    return String.valueOf(gav);
  }
  
}
