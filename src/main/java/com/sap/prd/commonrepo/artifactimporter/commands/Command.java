/*
 * Declares a command that runs with a typed options object of type T.
 */
package com.sap.prd.commonrepo.artifactimporter.commands;

public interface Command <T> {

  public void run ( T options ) throws Exit;
  
}
