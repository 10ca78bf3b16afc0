/*
 * Reads and writes credentials, master and additional files through a CredentialStorage. Loads
 * open the read path with FileLoader and a Loader. Stores first wait in nextTime, then write to
 * the update path through SafeFileUpdater. They then call the matching read getter, so that a
 * caching storage copies the new content into its replica.
 */
package com.sap.prd.access.credentials.storage;

import com.sap.prd.access.credentials.api.ConfigurationException;
import com.sap.prd.base.context.credentials.tools.CredentialsFileCreationUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.sonatype.plexus.components.cipher.PlexusCipherException;

public class CredentialPersistence {

	private CredentialStorage storage;

	public CredentialPersistence(CredentialStorage storage) {
		this.storage = storage;
	}

	public File getCredentialsFile() {
		// created where updates go, which is the read path unless the store is a cache
		CredentialsFileCreationUtils.createFileIfNeeded(storage.getCredentialsFileForUpdate());
		File ret = storage.getCredentialsFile();
		// A missing path or a directory is rejected here, after the create step above has had a
		// chance to make the file.
		if (!ret.isFile()) {
			throw new ConfigurationException("credentials file is not a file");
		}
		return ret;
	}

	public File getMasterFile() {
		File ret = storage.getMasterFile();
		final String hint = "Master password file can be generated using the 'generate-master' option";
		// Existence is checked first so that a missing file gets its own message; the second check
		// catches directories.
		if (!ret.exists()) {
			throw new ConfigurationException(
					"Master password file does not exist. " + hint);
		}
		if (!ret.isFile()) {
			throw new ConfigurationException(
					"Master password file is not a file. " + hint);
		}
		return ret;
	}

	public Properties loadCredentials() throws IOException {
		return FileLoader.create(storage.getCredentialsFile(), new PropertiesLoader()).load();
	}

	public void storeCredentials(Properties properties) throws IOException {
		// The update path is used, which is the original file when the storage is a cache.
		SafeFileUpdater.create(nextTime(storage.getCredentialsFileForUpdate()), new PropertiesUpdater(properties)).store();
		// The return value is ignored; the call only lets CachedCredentialStorage see the newly
		// written, newer source and copy it.
		storage.getCredentialsFile(); // just for update replication!
	}


	public File getAdditionalFileForUpdate(String name) {
		return storage.getAdditionalFileForUpdate(name);
	}


	public File getAdditionalFile(String name) {
		return storage.getAdditionalFile(name);
	}

	public <T> T loadAdditional(String name, Loader<T> loader) throws IOException {
		return FileLoader.create(storage.getAdditionalFile(name), loader).load();
	}


	public void storeAdditional(String name, Updater updater) throws IOException {
		SafeFileUpdater.create(nextTime(storage.getAdditionalFileForUpdate(name)), updater).store();
		storage.getAdditionalFile(name); // just for update replication!
	}


	/**
	 * Blocks, polling every 200 ms, until at least 1000 ms separate the current time from the
	 * file's last change, so the rewritten file's timestamp is clearly later and the replicator's
	 * strict comparison copies it. For a change at t and a call at t+300, about four sleeps pass.
	 * A missing file reports 0 and does not wait; interrupts are swallowed and the loop keeps
	 * going.
	 */
	private File nextTime(File file) {
		long t = file.lastModified();
		while (Math.abs(System.currentTimeMillis() - t) < 1000) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
		}
		return file;
	}

	public void createMasterFile(String password) throws IOException {
		File outputFile = storage.getMasterFileForUpdate();
		// Never overwrites an existing master file.
		if (outputFile.exists()) {
			throw new IOException("Master file already exists. Cannot generate it: " + outputFile.getAbsolutePath());
		}
		try {
			// A credentials file with entries means those entries were written under some other
			// master password; a missing file makes FileInputStream throw FileNotFoundException,
			// which is accepted below.
			Properties l = FileLoader.create(storage.getCredentialsFileForUpdate(), new PropertiesLoader()).load();
			if (l.size() > 0) {
				throw new ConfigurationException(
						"Master password file does not exist, but "
								+ "credentials file does already exist and has entries! Cannot generate master file since password would not match "
								+ "credentials entries! " + outputFile.getAbsolutePath());
			}
		} catch (FileNotFoundException e) {
			// fine, no credentials stored.
		}
		try {
			CredentialsFileCreationUtils.createMasterFile(outputFile, password);
		} catch (PlexusCipherException e) {
			// Cipher failures are wrapped so callers only handle IOException.
			throw new IOException("Master file creation failed", e);
		}
	}
}
