package com.sap.prd.commonrepo.artifactdeployer.commands;

import java.io.PrintStream;
import java.util.Arrays;

/**
 * Starts the artifact deployer: the first argument names the command ({@code package} or
 * {@code deploy}), the others are that command's options. Exit codes: 0 success, 1 usage, 2 failure.
 */
public class ArtifactDeployerCLI {

    private PrintStream out = System.out;

    private PrintStream err = System.err;

    public static void main(String[] args) {
        System.exit(new ArtifactDeployerCLI().execute(args));
    }

    public void setOut(PrintStream out) {
        this.out = out;
    }

    public void setErr(PrintStream err) {
        this.err = err;
    }

    /**
     * Returns the exit code rather than exiting, so tests can run it.
     */
    public int execute(String... args) {
        // A missing or unknown command name prints the usage and gives exit code 1.
        final CLICommand command = args.length == 0 ? null : createCommand(args[0]);
        if (command == null) {
            err.println("usage: ArtifactDeployerCLI package|deploy [options]");
            return 1;
        }
        try {
            // The command sees only its own options; args[0] was the command name.
            command.run(Arrays.copyOfRange(args, 1, args.length));
            return 0;
        } catch (Exit exit) {
            // Commands end early by throwing Exit; its code becomes the process exit code.
            return exit.getExitCode();
        }
    }

    private CLICommand createCommand(String name) {
        if (name.equals("package")) {
            return new PackageCommand(out, err);
        }
        if (name.equals("deploy")) {
            return new DeployCommand(out, err);
        }
        return null;
    }
}
