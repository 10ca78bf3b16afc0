/*
 * Stores a metadata file's key, file accessor and destination path for the file implementations,
 * and exposes them through getters and a compact toString.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import java.io.Serializable;

abstract class  BaseMetadataFileImpl implements MetadataFile, Serializable {
  private static final long serialVersionUID = 1L;

  protected String fileKey;
  protected FileAccessor fileAccessor;
  protected String destinationPathName;


  public String getFileKey() {
    return fileKey;
  }

  public FileAccessor getFileAccessor() {
    return fileAccessor;
  }
  
  public String getDestinationPathName() {
    return destinationPathName;
  }
  
  /**
   * Renders name[key|destinationPath], for example a.jar[bin|lib/a.jar]; a missing accessor or an
   * unset field appears as null.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( fileAccessor != null ? fileAccessor.getFileName() : null);
    sb.append('[');
    sb.append(fileKey);
    sb.append('|').append(destinationPathName);
    sb.append(']');
    return sb.toString();
  }

}
