package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Optional;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

/**
 * File to import. May point to an archive or a single file. The relative path defines the path below the
 * target directory.
 * 
 * 
 */
public interface ImportFileDescriptor
{

  /**
   * Absent when no relative path below the target directory is given.
   */
  Optional<String> getRelativePath();

  FileAccessor getFileAccessor();

}
