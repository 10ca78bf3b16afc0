package com.sap.prd.commonrepo.artifactdeployer.commands;

/**
 * Command taking one typed parameter instead of raw arguments.
 */
public interface Command<T> {
  /**
   * @throws Exit
   *           in case the command execution terminated other than successfully
   */
  void run(T parameter) throws Exit;
}
