/*
 * Declares a command entry point that receives the raw command-line argument array.
 */
package com.sap.prd.commonrepo.artifactimporter.commands;

public interface CLICommand  {

  public void run ( String packedArgs[] ) throws Exit;
  
}
