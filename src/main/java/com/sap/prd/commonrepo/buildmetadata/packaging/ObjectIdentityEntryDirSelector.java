/*
 * Gives each metadata entry object a directory named after its type id and appends a numeric
 * suffix when another entry already holds that name. The name is cached per object, so repeated
 * calls for the same entry return the same directory.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

import java.util.IdentityHashMap;
import java.util.Map;

class ObjectIdentityEntryDirSelector implements EntryDirSelector {

	/**
	 * Keyed by identity, so two equal but distinct entry objects still get separate directories.
	 */
	private final Map<MetadataEntry,String> entryDirs = new IdentityHashMap<MetadataEntry, String>();
	
	@Override
	public String selectEntryDir(MetadataEntry entry) throws Exception {
		String entryDir = this.entryDirs.get(entry);
		if (entryDir == null) {
			entryDir = uniqueEntryDir(entry);
			this.entryDirs.put(entry, entryDir);
		}
		return entryDir;
	}
	
	private String uniqueEntryDir(MetadataEntry entry) {
		String entryDir = entry.getTypeId();
		// A null type id throws, since no directory name could be built from it.
		if (entryDir == null) {
			throw new NullPointerException();
		}
		int nameSuffixCounter = 2;
		while (isEntryDirAssigned(entryDir)) {
			// Example: entries all typed "x" get "x", then "x(2)", then "x(3)"; each candidate is
			// checked against every assigned name.
			entryDir = String.format("%s(%d)", entry.getTypeId(), nameSuffixCounter++);
		}
		return entryDir;
	}

	private boolean isEntryDirAssigned(String entryDir) {
		for (String d : entryDirs.values()) {
			if (entryDir.equals(d)) {
				return true;
			}
		}
		return false;
	}

}
