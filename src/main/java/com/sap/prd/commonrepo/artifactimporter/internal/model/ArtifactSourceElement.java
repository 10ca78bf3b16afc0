package com.sap.prd.commonrepo.artifactimporter.internal.model;

/**
 * Describes groups of files from a source repository that are to be imported into a target repository.
 * 
 */
public interface ArtifactSourceElement extends SourceElement
{

  /**
   * Returns the pattern to determine (local) file names of imported artifacts.
   * 
   * @return the rename spec or <code>null</code> if none is set
   * 
   */
  RenameSpec getRenameSpec();

}
