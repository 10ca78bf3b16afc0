/*
 * Holds the entries list and the read-only accessors shared by the entries implementations.
 * Subclasses must assign the list, which getEntries hands out directly and toString renders.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

import java.io.Serializable;
import java.util.List;

abstract class BaseMetadataEntriesImpl implements MetadataEntries, Serializable {
  private static final long serialVersionUID = 1L;

  protected List<MetadataEntry> entries;

  public String getExtensionId() {
    return MetadataEntries.EXTENSION_ID;
  }

  public List<MetadataEntry> getEntries() {
    return entries;
  }
  
  public String toString() {
    return entries.toString();
  }

}
