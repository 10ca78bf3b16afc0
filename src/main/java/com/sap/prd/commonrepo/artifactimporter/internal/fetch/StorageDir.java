/*
 * Supplies three working directories; the resolver reads only the local repository one.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import java.io.File;

public interface StorageDir
{

	public File getBaseDir();

	public File getMappingDir();

	public File getLocalRepoDir();

}
