/*
 * Maps every role to fixed paths: the master and credentials files are given directly or placed
 * under one root, and additional files are resolved by name under an optional root. The read,
 * update and local variants all return the same files, so with this storage no replication takes
 * place.
 */
package com.sap.prd.access.credentials.storage;

import com.sap.prd.base.util.StringUtils;

import java.io.File;

public class DefaultCredentialStorage implements CredentialStorage {

	public static final String	MASTER_FILE_NAME				= "master.xml";

	public static final String	CREDENTIALS_FILE_NAME			= "credentials.properties";

	private File								masterFile;

	private File								credentialsFile;

	private File		additionalRoot;

	/**
	 * Master and credentials files are required; additionalRoot may be null, which disables
	 * additional files.
	 */
	public DefaultCredentialStorage(File masterFile, File credentialsFile, File additionalRoot) {
		if (masterFile == null)
			throw new IllegalArgumentException("master password file not specified");
		if (credentialsFile == null)
			throw new IllegalArgumentException("credentials file not specified");
		this.masterFile = masterFile;
		this.credentialsFile = credentialsFile;
		this.additionalRoot = additionalRoot;
	}
	
	public DefaultCredentialStorage(File root) {
		// With root D this yields D/master.xml, D/credentials.properties, and additional files
		// under D itself.
		this(new File(root, MASTER_FILE_NAME), new File(root, CREDENTIALS_FILE_NAME), root);
	}

	@Override
	public File getCredentialsFile() {
		return this.credentialsFile;
	}

	@Override
	public File getMasterFile() {
		return this.masterFile;
	}

	
	@Override
	public File getAdditionalFile(String name) {
		// The name checks run even when there is no additional root, so invalid names fail the
		// same way in both cases.
		if (StringUtils.isBlank(name))
			throw new IllegalArgumentException("additional file name is null or blank");
		File f = new File(name);
		if (f.isAbsolute()) {
			throw new IllegalArgumentException("invalid additional file name '" + name + "'");
		}
		// A null root yields null, which the replicator treats as not accessible.
		return (this.additionalRoot == null) ? null : new File(this.additionalRoot, name);
	}

	@Override
	public File getCredentialsFileForUpdate() {
		return getCredentialsFile();
	}

	@Override
	public File getMasterFileForUpdate() {
		return getMasterFile();
	}

	@Override
	public File getAdditionalFileForUpdate(String name) {
		return getAdditionalFile(name);
	}

	@Override
	public File getLocalCredentialsFileForUpdate() {
		return getCredentialsFile();
	}

	@Override
	public File getLocalMasterFileForUpdate() {
		 return getMasterFile();
	}

	@Override
	public File getLocalAdditionalFileForUpdate(String name) {
		return getAdditionalFile(name);
	}
}
