/*
 * Locates the files for three roles, credentials, master and named additional files, each in three
 * variants: the path to read, the path to write updates to, and the local path used as a
 * replication target.
 */
package com.sap.prd.access.credentials.storage;

import java.io.File;

public interface CredentialStorage {

	File getCredentialsFile();

	File getMasterFile();

	File getAdditionalFile(String name);

	File getCredentialsFileForUpdate();

	File getMasterFileForUpdate();

	File getAdditionalFileForUpdate(String name);

	/**
	 * Local variants are what CachedCredentialStorage uses as replicas of the read paths.
	 */
	File getLocalCredentialsFileForUpdate();

	File getLocalMasterFileForUpdate();

	File getLocalAdditionalFileForUpdate(String name);

}
