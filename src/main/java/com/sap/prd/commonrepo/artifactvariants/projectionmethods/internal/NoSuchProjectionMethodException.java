/*
 * Unchecked exception that carries an unknown projection method identifier as its message.
 */
package com.sap.prd.commonrepo.artifactvariants.projectionmethods.internal;

public class NoSuchProjectionMethodException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public NoSuchProjectionMethodException(String projectionMethodIdentifier) {
    super(projectionMethodIdentifier);
  }

  /**
   * Returns the identifier passed to the constructor, because it is stored as the message.
   */
  public String getProjectMethodIdentifier() {
    return this.getMessage();
  }
  
}
