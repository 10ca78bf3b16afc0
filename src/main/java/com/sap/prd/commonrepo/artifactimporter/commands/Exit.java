/*
 * Unchecked exception carrying a process exit code, declared by both command run methods.
 */
package com.sap.prd.commonrepo.artifactimporter.commands;

public class Exit extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private int exitCode;
  
  public Exit (int exitCode) {
    // The message embeds the code, so code 3 gives "exit code 3".
    super("exit code " + exitCode);
    this.exitCode = exitCode;
  }
  
  public int getExitCode() {
    return exitCode;
  }
  
}
