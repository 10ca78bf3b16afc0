/*
 * Copies a source file to a local replica when the source is newer, calls the native helper's
 * restrictAccessToCurrentUser on the replica, and returns the file a caller should read.
 * tryToReplicate checks the source first and hands a usable source to
 * replicateIfPossibleAndRequired. That method checks that the local path can be written, compares
 * timestamps, copies, and then applies the restriction. Every failure goes to
 * failDependingOnReplMode, which throws or returns the source, depending on the requested mode. If
 * the source is unusable, an existing local file is returned, otherwise null; the static debug
 * flag adds timestamp output on standard error.
 */
package com.sap.prd.access.credentials.api.internal.impl;

import com.sap.prd.access.credentials.api.ConfigurationException;
import com.sap.prd.access.credentials.api.ProdPassException;
import com.sap.prd.access.credentials.util.NativeFileHelper;
import com.sap.prd.base.util.FileUtils;

import java.io.File;
import java.io.IOException;

public abstract class FileReplicatorWithAccessRestriction {

	/**
	 * FAIL_IF_REPL_FAILS turns any replication failure into an exception; FALLBACK_TO_SOURCE
	 * returns the source file instead of the replica.
	 */
	public enum ReplicationErrorMode {
		FAIL_IF_REPL_FAILS, FALLBACK_TO_SOURCE
	}

	/**
	 * The null check here means Impl never holds a null helper.
	 */
	public static FileReplicatorWithAccessRestriction newInstance(NativeFileHelper fileHelper) {
		if (fileHelper == null) throw new NullPointerException();
		return new Impl(fileHelper);
	}

	private static class Impl extends FileReplicatorWithAccessRestriction {

		NativeFileHelper				fileHelper;

		Impl(NativeFileHelper fileHelper) {
			this.fileHelper = fileHelper;
		}

		public File tryToReplicate(File source, File local, ReplicationErrorMode errorMode) {

			// A file counts as accessible only if it is non-null and a regular file, so
			// directories and missing paths fall through to the next case.
			if (isAccessible(source)) {
				// access to source is possible...
				return replicateIfPossibleAndRequired(source, local, errorMode);
			}

			else if (isAccessible(local)) {
				// access to source is not possible, but access to replication points to cached file..
				return local;
			}

			else {
				// neither source nor replication is accessible
				return null;
			}

		}

		private File replicateIfPossibleAndRequired(File source, File local, ReplicationErrorMode errorMode) {

			if (verifyLocalFileNotUnwriteable(local)) {

				try {
					// ok, source is accessible, use source if newer
					long sourceLastModified = source.lastModified();
					long localLastModified = local.lastModified();
					// Strict comparison, so equal timestamps skip the copy: local 1000 and source
					// 2000 copies, but 2000 and 2000 does not; a missing local file reports 0, so
					// any source with a positive timestamp is copied.
					if (localLastModified < sourceLastModified) {
						System.err.println(String.format("Replicating file from '%s' to '%s'", source.getAbsolutePath(), local
						        .getAbsolutePath()));
						if (debug) {
							System.err.println(String.format("  Timestamp local file '%d' delta '%d'", localLastModified, (localLastModified
							        - sourceLastModified)));
						}
						FileUtils.copy(source, local, true);
					}

					else if (debug) {
						System.err.println(String.format("No replication file from '%s' to '%s'", source.getAbsolutePath(), local
						        .getAbsolutePath()));
						System.err.println(String.format("  Timestamp local file '%d' delta '%d'", localLastModified, (localLastModified
						        - sourceLastModified)));
					}
					// The restriction runs on every successful call, even when nothing was copied,
					// so an existing replica is re-restricted each time.
					fileHelper.restrictAccessToCurrentUser(local);
					return local;
				}

				catch (IOException iox) {
					// An IOException thrown in this block, from the copy or the restriction, is
					// routed through the error mode.
					return failDependingOnReplMode(errorMode, source, iox, local);
				}

			}

			else {
				return failDependingOnReplMode(errorMode, source, null, local);
			}

		}

		private File failDependingOnReplMode(ReplicationErrorMode errorMode, File source, Exception ex, File local) {

			switch (errorMode) {

				case FAIL_IF_REPL_FAILS:
					// A null exception means the local path check failed, which is reported as a
					// configuration problem rather than an I/O failure.
					if (ex == null) throw new ConfigurationException("Replication failed: local file not writeable: "
					        + (local == null ? "null" : local.getAbsolutePath()));
					else
						throw new ProdPassException("Replication failed: " + ex.getMessage(), ex);

				case FALLBACK_TO_SOURCE:
					return source;
				default:
					// Neither current constant reaches this branch; a null errorMode throws
					// NullPointerException at the switch instead.
					throw new ProdPassException("Unhandled errorMode: " + errorMode);

			}

		}

		/**
		 * Returns true for an existing writable regular file, or for a path that does not exist
		 * yet but whose parent is a directory; missing parent directories are created as a side
		 * effect, and a read-only existing file gives false.
		 */
		private boolean verifyLocalFileNotUnwriteable(File localFile) {
			if (localFile == null) return false;
			if (localFile.isFile() && localFile.canWrite()) {
				return true;
			}

			File parentFile = localFile.getAbsoluteFile().getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			return (localFile.exists() == false && parentFile.isDirectory());
		}

		private boolean isAccessible(File f) {
			return (f != null && f.isFile());
		}

	}

	static long	LOCK_TIMEOUT	= 10000;
	/**
	 * When true, timestamps and their difference are printed for both the copy case and the skip
	 * case.
	 */
	static boolean	debug			= false;

	public abstract File tryToReplicate(File source, File local, ReplicationErrorMode errorMode);

}
