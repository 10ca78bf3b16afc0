/*
 * Keeps the type id, display name and file list shared by the entry implementations, behind plain
 * getters. Subclasses fill these protected fields, and getFiles returns the list itself rather
 * than a copy.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import java.io.Serializable;
import java.util.List;

abstract class  BaseMetadataEntryImpl implements MetadataEntry, Serializable {
  private static final long serialVersionUID = 1L;

  protected String typeId;
  protected String typeDisplayName;
  protected List<MetadataFile> files;

  public String getTypeId() {
    return typeId;
  }

  public String getTypeDisplayName() {
    return typeDisplayName;
  }
  
  public List<MetadataFile> getFiles() {
    return files;
  }
  
  
  /**
   * Only the type id is shown; the display name and the files are left out.
   */
  public String toString() {
    return typeId;
  }

}
