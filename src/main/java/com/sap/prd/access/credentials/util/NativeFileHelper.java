/*
 * Provides OS-specific file queries: resolving a file to an absolute, normalized path and deciding
 * whether it lies on a local file system, plus a shared method that restricts access to the
 * current user. The factories pick a Unix helper, which asks stat for the file system type, or a
 * Windows helper, which delegates to WindowsFileUtils. restrictAccessToCurrentUser requires an
 * existing file and turns a non-zero code from FileAccessRestrictor into a RuntimeException.
 */
package com.sap.prd.access.credentials.util;

import com.sap.prd.access.credentials.util.jna.win32.WindowsFileUtils;

import java.io.File;
import java.io.IOException;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.Os;
import org.codehaus.plexus.util.cli.Arg;
import org.codehaus.plexus.util.cli.Commandline;

public abstract class NativeFileHelper {

	public static enum OS_Family {
		WIN_NT, UNIX;
	}

	public static NativeFileHelper newInstance() {
		if (Os.isFamily("windows")) {
			return newInstance(OS_Family.WIN_NT);
		} else if (Os.isFamily("unix")) {
			return newInstance(OS_Family.UNIX);
		} else {
			throw new RuntimeException("Unsupported OS (only WIN_NT and UN*X are supported)");
		}
	}

	public static NativeFileHelper newInstance(OS_Family os) {
		if (os == null) {
			throw new NullPointerException();
		}

		switch (os) {
		case UNIX:
			return new UNIX_NativeFileHelper();
		case WIN_NT:
			return new WindowsNativeFileHelper();
		default:
			throw new RuntimeException("not implemented for OS type: " + os);
		}
	}

	private static class UNIX_NativeFileHelper extends NativeFileHelper {

		@Override
		public File absoluteFile(File file) {
			if (file == null) {
				throw new NullPointerException();
			}
			try {
				// getCanonicalFile also resolves symbolic links, and its IOException is rethrown
				// unchecked.
				return file.getCanonicalFile();
			} catch (IOException iox) {
				throw new RuntimeException(iox);
			}
		}

		@Override
		public boolean isLocal(File file) {
			if (file == null) {
				throw new NullPointerException();
			}

			if (!file.exists()) {
				throw new RuntimeException("file must exist: " + file.getAbsolutePath());
			}

			// Null from a timed-out command means the file is treated as non-local.
			Boolean local = fileSystemTypeChecker.executeCommand(absoluteFile(file), 5000);
			return local != null && local.booleanValue();
		}

		/**
		 * Each Unix helper holds its own executor, which keeps no state between calls.
		 */
		OSAwareShellCmdExecutor<File, Boolean> fileSystemTypeChecker = new OSAwareShellCmdExecutor<File, Boolean>() {

			@Override
			Boolean processIO(Process p) throws IOException {
				// stat prints the type name followed by a newline, which trim removes before the
				// comparison.
				String result = IOUtil.toString(p.getInputStream()).trim();
				// only file systems of type "nfs" are treated as non-local
				if (result.equals("nfs")) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			Arg getOsSpecificCmdLineArg(File file) {
				if (file == null) {
					throw new NullPointerException(); // by contract
				}
				Arg arg = new Commandline.Argument();
				// -f reports on the file system rather than the file, -L follows symbolic links,
				// and %T prints the type in readable form, such as "nfs".
				arg.setLine("stat -fL -c %T \"" + file.getAbsolutePath() + "\"");
				return arg;
			}

		};

	}

	private static class WindowsNativeFileHelper extends NativeFileHelper {

		@Override
		public File absoluteFile(File file) {
			// The returned path comes from the final-path lookup on an opened handle and may carry
			// a "\\?\" prefix.
			return WindowsFileUtils.absoluteFile(file);
		}

		@Override
		public boolean isLocal(File file) {
			// Local means that the final path, with that prefix stripped, starts with a root from
			// File.listRoots, compared case-insensitively.
			return WindowsFileUtils.isLocal(file);
		}

	}

	/**
	 * Returns the absolute file for <code>file</code>, with "/../"-Shortcuts
	 * and "./" -Shortcuts being resolved.
	 */
	public abstract File absoluteFile(File file);

	/**
	 * Checks if a file is local or not (e.g. NFS or Samba shares are non-local).
	 */
	public abstract boolean isLocal(File file);

	public void restrictAccessToCurrentUser(File file) {
		if (file == null) {
			throw new NullPointerException();
		}
		if (!file.exists()) {
			throw new RuntimeException("File must exist: " + file.getAbsolutePath());
		}
		// A new restrictor is chosen from the host OS on every call, independent of the family
		// this helper was created for.
		FileAccessRestrictor restrictor = FileAccessRestrictor.newFileAccessRestrictor();
		int result = restrictor.tryToRestrictFileSystemAccessToCurrentUser(file);
		// Non-zero includes 0x80, which is the code when every attempt for the file timed out.
		if (result != 0) {
			throw new RuntimeException("Failed to restrict file system access to current user for file: "
					+ file.getAbsolutePath());
		}
	}

}
