package com.sap.prd.commonrepo.artifactdeployer.commands;

/**
 * This exception is thrown in case a command terminated the program prematurely.
 *
 */
public class Exit extends RuntimeException {

  private static final long serialVersionUID = 1L;
  private int exitCode;

  /**
   * The exit code is also put into the exception message.
   */
  public Exit(int exitCode) {
    super("exit code " + exitCode);
    this.exitCode = exitCode;
  }

  public int getExitCode() {
    return exitCode;
  }
}
