/*
 * Restricts a file or directory to the current OS user by running an OS command through an
 * OSAwareShellCmdExecutor chosen once per instance, either from the host OS or from an explicit OS
 * value. tryToRestrictFileSystemAccessToCurrentUser hands each file to that executor's
 * executeCommand with a 5000 ms timeout, retries when no result arrives, and ORs the per-file
 * codes together. The Unix variant runs chmod 700, and the Windows variant runs cacls and answers
 * its confirmation prompt on stdin.
 */
package com.sap.prd.access.credentials.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.SequenceInputStream;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.Os;
import org.codehaus.plexus.util.StringUtils;
import org.codehaus.plexus.util.cli.Arg;
import org.codehaus.plexus.util.cli.Commandline;

/**
 * Implements a method for restricting the access on a file or directory
 * to the current OS user (similar to "chmod 700 file" respectively to
 * "cacls file /g <username>:F" on Windows).
 */
class FileAccessRestrictor {

	private final OSAwareShellCmdExecutor<File, Integer> accessRestrictorImpl;

	public static FileAccessRestrictor newFileAccessRestrictor() {
		if (Os.isFamily("windows")) {
			return newFileAccessRestrictor(OS.WIN_NT);
		} else if (Os.isFamily("unix")) {
			return newFileAccessRestrictor(OS.UNIX);
		} else {
			// Any OS family other than these two fails when the restrictor is created, not when it
			// is first used.
			throw new RuntimeException("Unsupported OS (only WIN_NT and UN*X are supported)");
		}
	}

	public static FileAccessRestrictor newFileAccessRestrictor(OS os) {
		if (os == null) {
			throw new NullPointerException();
		}
		switch (os) {
		case UNIX:
			return new FileAccessRestrictor(new UnixAccessRestrictor());
		case WIN_NT:
			return new FileAccessRestrictor(new WindowsAccessRestrictor());
		default:
			throw new RuntimeException("not implemented for OS type: " + os);
		}
	}

	/**
	 * Private so that instances come only from the factories, which always pass a non-null
	 * implementation.
	 */
	private FileAccessRestrictor(OSAwareShellCmdExecutor<File, Integer> accessRestrictorImpl) {
		if (accessRestrictorImpl == null) {
			throw new IllegalArgumentException("implementation missing");
		}
		this.accessRestrictorImpl = accessRestrictorImpl;
	}

	public static enum OS {
		WIN_NT, UNIX;
	}

	private static class UnixAccessRestrictor extends OSAwareShellCmdExecutor<File, Integer> {

		@Override
		Arg getOsSpecificCmdLineArg(File file) {
			Arg arg = new Commandline.Argument();
			// The path is wrapped in double quotes so that a path with spaces stays one argument
			// when Commandline splits the line.
			arg.setLine("chmod 700 \"" + file.getAbsolutePath() + "\"");
			return arg;
		}

		@Override
		Integer processIO(Process p) {
			// Yields 0 as soon as the command was started; the chmod output and exit status are
			// not read.
			return 0;
		}

	}

	private static class WindowsAccessRestrictor extends OSAwareShellCmdExecutor<File, Integer> {

		@Override
		Arg getOsSpecificCmdLineArg(File file) {
			Arg arg = new Commandline.Argument();
			// cacls asks for a confirmation; processIO answers it and closes
			// stdin. Full access is granted to the current user:
			String domain = System.getenv("USERDNSDOMAIN");
			if (StringUtils.isEmpty(domain)) {
				domain = "";
			} else {
				domain += "\\";
			}
			arg.setLine(String.format("cacls \"%s\" /g %s%s:F", file.getAbsolutePath(), domain, currentUserName()));
			return arg;
		}

		@Override
		Integer processIO(final Process p) {
			// Writes the "y" answer to the prompt and then closes stdin, so cacls reads end of
			// input.
			Thread inputHandler = new Thread() {
				public void run() {

					OutputStreamWriter osw = new OutputStreamWriter(p.getOutputStream());
					try {
						osw.write("y\n");
						osw.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// close stdin of the process
						IOUtil.close(p.getOutputStream());
					}
				}
			};

			Thread outputHandler = new Thread() {
				public void run() {
					{
						// Reads stderr to its end before stdout; the lines are discarded, since
						// only consuming them matters.
						SequenceInputStream stdoutAndStdErr = new SequenceInputStream(p.getErrorStream(),
								p.getInputStream());
						InputStreamReader osr = new InputStreamReader(stdoutAndStdErr);
						BufferedReader breader = new BufferedReader(osr);
						try {
							while (breader.readLine() != null) {
								// ignore
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			};

			// Both handlers run at the same time, and these joins have no timeout; the caller is
			// bounded only by the join timeout in executeCommand.
			outputHandler.start();
			inputHandler.start();

			try {
				outputHandler.join();
				inputHandler.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Returns 0 whatever cacls printed, even after an interrupted join.
			return 0;
		}

	}

	/**
	 * Restricts the access on each of <code>files</code> to the current user.
	 * 
	 * @param files
	 * @return 0 on success, non-zero otherwise
	 */
	public synchronized int tryToRestrictFileSystemAccessToCurrentUser(File... files) {

		if (files == null) {
			throw new NullPointerException();
		}
		if (accessRestrictorImpl == null) {
			throw new IllegalStateException("implementation missing");
		}

		int returnCode = 0;

		for (File f : files) {

			if (f == null) {
				throw new NullPointerException();
			}

			// 0x80 stays this file's code when every attempt fails, which makes the combined
			// result non-zero.
			int rc = 0x80;

			// a command that did not finish in time yields no result; retry then
			for (int i = 1; i < 5; i++) {
				// executeCommand returns null when its 5000 ms join expires, and unboxing that
				// null into rc throws the NullPointerException caught below. Because i runs from 1
				// to 4, there are at most four attempts.
				try {
					rc = accessRestrictorImpl.executeCommand(f, 5000);
					break;
				} catch (NullPointerException ex) {
					System.out.println("OOPS: try to repeat restriction");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						// An interrupted sleep just moves on to the next attempt.
						continue;
					}
				}
			}
			// OR-ing keeps any failure visible: codes 0 and 0x80 combine to 0x80.
			returnCode |= rc;
		}
		return returnCode;

	}

}
