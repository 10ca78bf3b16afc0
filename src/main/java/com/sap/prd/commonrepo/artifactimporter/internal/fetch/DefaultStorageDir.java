/*
 * Maps a base directory to two fixed subdirectories, one for the local repository and one for
 * mapping files; each call builds a new File path and creates nothing on disk.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import java.io.File;

public class DefaultStorageDir implements StorageDir {

	private static final String SUBDIR_LOCAL_REPO = "local-repo";
	private static final String SUBDIR_MAPPING = "mapping";
	private final File baseDir;

	public DefaultStorageDir(final File baseDir) {
		if (baseDir == null){
			throw new NullPointerException();
		}
		this.baseDir = baseDir;
	}

	@Override public File getBaseDir() {
		return baseDir;
	}

	@Override public File getLocalRepoDir() {
		return new File(baseDir, SUBDIR_LOCAL_REPO);
	}
	
	@Override public File getMappingDir() {
		return new File(baseDir, SUBDIR_MAPPING);
	}
}
