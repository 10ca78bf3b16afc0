/*
 * Replaces a file's content in steps that keep a copy of the old content. New content goes to a
 * temp file with a random name in the same directory. An existing target is then copied to a
 * numbered backup and compared byte for byte. The target is deleted and the temp file is renamed
 * into its place. If the delete or the rename fails, the backup is copied back. The temp file is
 * removed in a finally block, while backups stay on disk, one more per update of an existing file.
 */
package com.sap.prd.access.credentials.storage;

import com.google.common.io.Files;
import com.sap.prd.base.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafeFileUpdater {

	private File		targetFile;

	private Updater	updater;

	public SafeFileUpdater(File targetFile, Updater updater) {
		this.targetFile = targetFile;
		this.updater = updater;
	}

	public void store() throws IOException {
		updateFile(targetFile, updater);
	}

	/*
	 * The method first stores the new content in a new temporary file. Then
	 * that file is renamed to conform to the first parameter value. If an error
	 * occurs, the method tries to restore a back up file.
	 */
	public static void updateFile(File target, Updater upd) throws IOException {

		// The temp file sits next to the target, so the rename below stays within one directory;
		// it always ends in .properties, whatever the target holds.
		File tempFile = getTempFile(target);
		File backupFile = null;

		try {
			// Write new content to temporary file
			FileOutputStream fos = new FileOutputStream(tempFile);
			try {
				upd.store(fos);
			} finally {
				IOUtils.close(fos);
			}

			// With no existing target no backup is made and backupFile stays null.
			if (target.exists()) {

				backupFile = getBackupFile(target);
				Files.copy(target, backupFile);

				// Check, if back up worked
				if (!backupFile.exists()) {
					throw new IOException("Backup file not created: " + backupFile.getAbsolutePath());
				}

				// The cheap length check runs before the full byte comparison.
				if (!contentEquals(backupFile, target)) {
					throw new IOException("Backup file differs from original credentials file");
				}
			}

			// The return value of delete is not used; the existence check below decides.
			target.delete();

			if (target.exists()) {
				// Reaching this means the target existed before, so a backup was made above.
				if (restoreFileFromBackup(target, backupFile)) {
					throw new IOException("Could not delete old file. Restored from backup.");
				}
				throw new IOException("Could not delete old file. Restore from backup failed!");
			}

			boolean renamed = tempFile.renameTo(target);

			// Both the rename result and the target's presence must hold before the update counts
			// as done.
			if (!(renamed && target.exists())) {
				if (restoreFileFromBackup(target, backupFile)) {
					throw new IOException("Could not update credentials.properties file. " + "Restored from backup.");
				}

				throw new IOException("Could not update credentials.properties file. " + "Restore from backup failed!");
			}
		} finally {
			// After a successful rename the temp path no longer exists; on any failure this
			// removes the leftover temp file.
			tempFile.delete();
		}
	}

	private static boolean contentEquals(File file1, File file2) throws IOException {
		if (file1.length() != file2.length()) {
			return false;
		}

		return Files.equal(file1, file2);
	}

	private static boolean restoreFileFromBackup(File targetFile, File backupFile) throws IOException {
		Files.copy(backupFile, targetFile);
		return targetFile.exists();
	}

	static File getTempFile(File target) {
		File parent = target.getParentFile();
		File tempFile = new File(parent, UUID.randomUUID().toString() + ".properties");
		return tempFile;
	}

	/**
	 * Scans the parent directory for names of the form target name plus .bak plus digits and
	 * returns the next number: with credentials.properties.bak1 and .bak3 present, the result is
	 * .bak4; with none present it is .bak1.
	 */
	static File getBackupFile(File target) throws IOException {
		Pattern pattern = Pattern.compile(target.getName() + ".bak([0-9]+)");
		File parent = target.getParentFile();
		String[] list = parent.list();
		// File.list returns null when the parent is not a directory or cannot be read.
		if (list == null) {
			throw new IOException("This abstract pathname (" + parent.getAbsolutePath() + ") does not denote "
					+ "a directory, or an I/O error occured");
		}

		int maxNr = 0;
		for (String filename : list) {

			Matcher matcher = pattern.matcher(filename);
			if (matcher.matches()) {
				maxNr = Math.max(maxNr, Integer.parseInt(matcher.group(1)));
			}
		}

		return new File(parent, target.getName() + ".bak" + (maxNr + 1));
	}

	public static SafeFileUpdater create(File file, Updater updater) {
		return new SafeFileUpdater(file, updater);
	}

}
