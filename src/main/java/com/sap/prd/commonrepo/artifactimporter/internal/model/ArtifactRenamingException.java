package com.sap.prd.commonrepo.artifactimporter.internal.model;

/**
 * Signals an error during renaming of a file associated to an artifact based on a rename pattern (see {@link RenameSpec}
 * ).
 * 
 * 
 */
public class ArtifactRenamingException extends RuntimeException
{

  private static final long serialVersionUID = 1L;

  public ArtifactRenamingException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public ArtifactRenamingException(String message)
  {
    super(message);
  }

}
