/*
 * Chooses the directory name inside the container under which a metadata entry's files are stored.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

interface EntryDirSelector {
	String selectEntryDir(MetadataEntry entry) throws Exception;
}
