package com.sap.prd.commonrepo.artifactdeployer.commands;

/**
 * Entry point for a command that takes raw command-line arguments.
 */
public interface CLICommand {

  /**
   * @throws Exit
   *           in case the command execution terminated other than successfully
   */
  void run(String[] args) throws Exit;
}
