/*
 * Gives access to one entry of a tar archive on disk and keeps only the entry's name, size and
 * modification time. Each content or symbolic-link request reopens the archive and scans the
 * entries from the start until the name matches. Reads are therefore repeatable, but each one
 * costs a scan. A missing entry throws a RuntimeException. toStream copies the found entry's bytes
 * and then closes the stream, while getTarArchiveEntry closes its stream before returning the
 * entry.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.util.tar;

import static com.google.common.base.Preconditions.checkNotNull;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * This class represents a tar entry inside a tar file.
 */
public class TarEntryFileAccessor implements FileAccessor {

	private final File tarFile;
	private final String entryName; // TarArchiveInputStream works only on the name
	private final String filename;
	private final Long modTime;
	private final Long size;
	/** Passed to {@link TarArchiveInputStream#TarArchiveInputStream(InputStream, String)} */
	private final String fileNameEncoding;
	
	/**
	 * Constructor
	 * 
	 * @param tarFile The tar file containg the addressed entry.
	 * @param entry The (current) hit found inside the given tar file.
	 * @param filename The file name.
	 * @param fileNameEncoding Passed to {@link TarArchiveInputStream#TarArchiveInputStream(InputStream, String)}
	 */
	public TarEntryFileAccessor(File tarFile, TarArchiveEntry entry, String filename, String fileNameEncoding) {
		this.tarFile = checkNotNull(tarFile);
		checkNotNull(entry);
		this.entryName = getEntryName(entry);
		this.size = getEntrySize(entry);
		this.modTime = getEntryModTime(entry);
		this.filename = checkNotNull(filename);
		this.fileNameEncoding = checkNotNull(fileNameEncoding);
	}

	private String getEntryName(TarArchiveEntry entry) {
		return entry.getName();
	}

	private Long getEntrySize(TarArchiveEntry entry) {
		long size = entry.getSize();
		// Negative sizes are mapped to null, so callers see no size rather than a negative one.
		return size >= 0 ? size : null;
	}

	private Long getEntryModTime(TarArchiveEntry entry) {
		Date modTime = entry.getModTime();
		if (modTime == null)
			return null;
		return modTime.getTime();
	}

	public String getFileName() {
		return filename;
	}

	public Long getSize() {
		return size;
	}

	public Long getModTime() {
		return modTime;
	}

	public boolean isRepeatable() {
		return true;
	}

	public boolean isSymbolicLink() throws IOException  {
		// Rereads the archive to find the entry, so this may throw IOException, or a
		// RuntimeException if the entry is not found.
		return getTarArchiveEntry().isSymbolicLink();
	}

	public boolean isLocalFile() {
		return false;
	}

	public File getLocalFile() {
		return null;
	}

	public void toStream(OutputStream out) throws Exception {
		InputStream in = openTarEntry();
		try {
			IOUtils.toStream(out, in);
		} finally {
			IOUtils.close(in);
		}

	}

	/**
	 * Caller is responsible for closing the returned stream.
	 */
	private InputStream openTarEntry() throws Exception {
		FileInputStream fis = null;
		TarArchiveInputStream tis = null;
		boolean closeStream = true; // if false, then content is returned to caller 
		try {
			fis = new FileInputStream(tarFile);
			tis = new TarArchiveInputStream(fis, fileNameEncoding);
			// Advancing to the matching entry leaves the stream positioned on that entry's data,
			// so reads from the returned stream yield only that entry's bytes.
			getTarArchiveEntry(tis);
			// Cleared only after the entry is found, so the finally block closes both streams on
			// any failure, including the not-found RuntimeException.
			closeStream = false;
			return tis;
		} catch (IOException ex) {
			// IOExceptions are wrapped together with the tar file path, while the not-found
			// RuntimeException passes through unwrapped.
			throw new RuntimeException(String.format("error reading TAR file '%s': %s", tarFile.getAbsolutePath(), ex.getMessage()), ex);
		} finally {
			if (closeStream) {
				IOUtils.close(tis);
				IOUtils.close(fis);
			}
		}
	}
	
	public TarArchiveEntry getTarArchiveEntry() throws IOException {
		FileInputStream fis = null;
		TarArchiveInputStream tis = null;
		try {
			fis = new FileInputStream(tarFile);
			tis = new TarArchiveInputStream(fis, fileNameEncoding);
			return getTarArchiveEntry(tis);
		} finally {
			IOUtils.close(tis);
			IOUtils.close(fis);
		}
	}
	
	private TarArchiveEntry getTarArchiveEntry(TarArchiveInputStream tis) throws IOException {
		TarArchiveEntry entry;
		// Linear scan from the first entry, so with duplicate names the first match wins.
		while ((entry = tis.getNextTarEntry()) != null) {
			if (entryName.equals(entry.getName())) {
				return entry;
			}
		}
		throw new RuntimeException(String.format("error reading TAR file '%s': entry '%s' not found", tarFile.getAbsolutePath(),
				entryName));
	}
	
}
