/*
 * Writes metadata entries into a ZIP archive on the caller's stream. It first writes a content.xml
 * descriptor built by ContainerDescriptorSerializer, then every file of every entry under a
 * directory that the EntryDirSelector chooses for that entry. One selector instance serves both
 * the descriptor and the file paths, so both name the same directory for each entry. The ZIP
 * stream is built on an UncloseableOutputStream around the caller's stream, and serialize
 * finishes, flushes and then closes it.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.io.UncloseableOutputStream;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ContainerSerializer {

	static final String CONTENT_DESCRIPTOR_ENTRY_NAME = "content.xml";

	private final List<MetadataEntry> entries;

	private final OutputStream out;

	private final long timestamp;

	/**
	 * Shared between the descriptor writer and writeEntryFiles; the default selector caches one
	 * name per entry object, so both steps get identical directory names.
	 */
	private EntryDirSelector entryDirSelector = new ObjectIdentityEntryDirSelector();

	public ContainerSerializer(List<MetadataEntry> entries, OutputStream out, long timestamp) {
		if (entries == null) {
			throw new NullPointerException();
		}
		if (out == null) {
			throw new NullPointerException();
		}
		this.entries = entries;
		this.out = out;
		this.timestamp = timestamp;
		// An empty list throws IllegalArgumentException here, so an archive is never started for
		// zero entries.
		failIfNoEntriesExist();
	}
	
	private void failIfNoEntriesExist() {
		if (entries.isEmpty()) {
			throw new IllegalArgumentException("at least one metadata entry is required");
		}
	}

	public void serialize() throws Exception {
		ZipOutputStream zos = null;
		try {
			zos = createZipOutputStream(new UncloseableOutputStream(this.out));			
			// write content.xml
			writeContentDescriptor(zos);
			// write referenced files
			writeFiles(zos);
			// finish writes the ZIP central directory; without it the archive would be unreadable
			// even though the entries were written.
			zos.finish();
			zos.flush();
		} finally {
			IOUtils.close(zos);
		}
	}
	
	/**
	 * Package-private so a subclass in this package can supply a different ZipOutputStream.
	 */
	ZipOutputStream createZipOutputStream(OutputStream out) throws Exception {
		return new ZipOutputStream(out);
	}

	private void writeContentDescriptor(ZipOutputStream zos) throws Exception {
		ZipEntry ze = new ZipEntry(CONTENT_DESCRIPTOR_ENTRY_NAME);
		// The descriptor has no file of its own, so it always takes the constructor timestamp.
		ze.setTime(this.timestamp);
		zos.putNextEntry(ze);
		writeContentDescriptorContent(zos);
		zos.closeEntry();
	}

	private void writeContentDescriptorContent(OutputStream out) throws Exception {
		new ContainerDescriptorSerializer(this.entries, this.entryDirSelector, out).call();
	}

	private void writeFiles(ZipOutputStream zos) throws Exception {
		for (MetadataEntry entry : this.entries) {
			writeEntryFiles(entry, zos);
		}
	}

	private void writeEntryFiles(MetadataEntry entry, ZipOutputStream zos) throws Exception {
		// The selector is asked once per entry; a second entry with the same type id gets a
		// suffixed directory rather than overwriting the first.
		final String entryDir = this.entryDirSelector.selectEntryDir(entry);
		assert entryDir != null;
		for (MetadataFile entryFile : entry.getFiles()) {
			writeEntryFile(entryFile, zos, entryDir);
		}
	}

	private void writeEntryFile(MetadataFile entryFile, ZipOutputStream zos, String entryDir) throws Exception {
		final String destPathName = determineDestinationPathName(entryFile);
		// Example: directory "foo" and destination "a\b.txt" give the ZIP entry name
		// "foo/a/b.txt".
		ZipEntry ze = new ZipEntry(entryDir + '/' + destPathName);
		ze.setTime(determineModTime(entryFile));
		zos.putNextEntry(ze);
		entryFile.getFileAccessor().toStream(zos);
		zos.closeEntry();
	}

	/**
	 * Falls back to the constructor timestamp when the accessor reports no modification time.
	 */
	private long determineModTime(MetadataFile entryFile) {
		Long modTime = entryFile.getFileAccessor().getModTime();
		if (modTime == null) {
			modTime = this.timestamp;
		}
		return modTime;
	}

	private String determineDestinationPathName(MetadataFile entryFile) {
		String destPathName = entryFile.getDestinationPathName();
		// The assignment inside the condition trims a non-null destination; a null or blank
		// destination falls back to the accessor's file name, also trimmed.
		if (destPathName == null || (destPathName = destPathName.trim()).length() == 0) {
			destPathName = entryFile.getFileAccessor().getFileName();
			destPathName = destPathName.trim();
		}
		// Backslashes become forward slashes because ZIP entry names use '/' as separator.
		destPathName = destPathName.replace('\\', '/');
		return destPathName;
	}

}
