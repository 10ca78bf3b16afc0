package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Optional;

import java.io.File;
import java.util.Date;

public interface ArtifactResolutionData
{

  /**
   * Absent when no local file is known. The deserializer always produces absent here.
   */
  Optional<File> getFile();

  /**
   * The timestamp of the artifact.
   * 
   * @return the timestamp, or an absent value if unknown
   */
  Optional<Date> getTimestamp();

}
