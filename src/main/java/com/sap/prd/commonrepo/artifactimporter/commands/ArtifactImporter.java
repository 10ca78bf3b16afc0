package com.sap.prd.commonrepo.artifactimporter.commands;

import java.util.Arrays;

/**
 * Main class of the importer: runs the command named by the first argument with the remaining
 * ones. Exit codes: 0 success, 1 usage printed, 2 failure.
 */
public class ArtifactImporter {

  public static void main(String[] args) {
    System.exit(execute(args));
  }

  /**
   * Returns the exit code rather than ending the process, so it can be called from tests.
   */
  public static int execute(String... args) {
    CLICommand command = null;
    // The command name is matched case-sensitively; no argument or any other name prints the usage
    // line and returns 1.
    if (args.length > 0 && args[0].equals("fetch")) {
      command = new FetchCommand();
    } else if (args.length > 0 && args[0].equals("deploy")) {
      command = new DeployCommand();
    }
    if (command == null) {
      System.err.println("usage: ArtifactImporter fetch|deploy [options]");
      return 1;
    }
    try {
      // Only the arguments after the command name are passed on; an Exit thrown by the command
      // carries its code.
      command.run(Arrays.copyOfRange(args, 1, args.length));
      return 0;
    } catch (Exit exit) {
      return exit.getExitCode();
    }
  }
}
