/*
 * Combines two storages so that reads come from a local replica that is refreshed from the
 * original, while writes go to the original. Every read getter calls the replicator with the
 * original's file and the cache's local-for-update file, so each read may trigger a copy. The
 * default constructor pairs the network storage as the original with the local storage as the
 * cache.
 */
package com.sap.prd.access.credentials.storage;

import com.sap.prd.access.credentials.api.FileType;
import com.sap.prd.access.credentials.api.internal.impl.FileReplicatorWithAccessRestriction;
import com.sap.prd.access.credentials.util.NativeFileHelper;
import com.sap.prd.base.util.Check;

import java.io.File;

public class CachedCredentialStorage implements CredentialStorage {

	private CredentialStorage							orig;

	private CredentialStorage							cache;

	private FileReplicatorWithAccessRestriction	replicator;

	public CachedCredentialStorage() {
		this(new NetworkCredentialStorage(), new LocalCredentialStorage());
	}

	public CachedCredentialStorage(CredentialStorage orig, CredentialStorage cache) {
		this.orig = Check.notNull(orig, "Cache source must be set");
		this.cache = Check.notNull(cache, "Cache target must be set");
		// One replicator per instance, built with a fresh native helper.
		replicator = FileReplicatorWithAccessRestriction.newInstance(NativeFileHelper.newInstance());
	}

	@Override
	public File getCredentialsFile() {
		// The read can return null when neither the source nor the replica is a regular file; the
		// error mode comes from the FileType constant for that kind of file.
		return replicator.tryToReplicate(orig.getCredentialsFile(), cache.getLocalCredentialsFileForUpdate(),
				FileType.CREDENTIAL.getReplicationErrorMode());
	}

	@Override
	public File getMasterFile() {
		return replicator.tryToReplicate(orig.getMasterFile(), cache.getLocalMasterFileForUpdate(), FileType.MASTER.getReplicationErrorMode());
	}


	@Override
	public File getAdditionalFile(String name) {
		// Additional files of any name use the KEYSTORE error mode.
		return replicator.tryToReplicate(orig.getAdditionalFile(name), cache.getLocalAdditionalFileForUpdate(name), FileType.KEYSTORE.getReplicationErrorMode());
	}


	@Override
	public File getCredentialsFileForUpdate() {
		// Updates go to the original, so the next read sees a newer source and copies it into the
		// cache.
		return orig.getCredentialsFileForUpdate();
	}

	@Override
	public File getMasterFileForUpdate() {
		return orig.getMasterFileForUpdate();
	}


	@Override
	public File getAdditionalFileForUpdate(String name) {
		return orig.getAdditionalFileForUpdate(name);
	}


	@Override
	public File getLocalCredentialsFileForUpdate() {
		// The local-for-update getters expose the cache's files, which are the replication
		// targets.
		return cache.getLocalCredentialsFileForUpdate();
	}

	@Override
	public File getLocalMasterFileForUpdate() {
		return cache.getLocalMasterFileForUpdate();
	}

	@Override
	public File getLocalAdditionalFileForUpdate(String name) {
		return cache.getLocalAdditionalFileForUpdate(name);
	}
}
