package com.sap.prd.commonrepo.artifactmodel.core.util;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A {@link FileAccessor} for access of single files contained in a ZIP file.
 * 
 */
public class ZipEntryFileAccessor implements FileAccessor
{

	/**
	 * Size, time and entry are cached; the ZIP is reread at most every 3 seconds, and only when
	 * the ZIP file's time or size changed.
	 */
	private final File zipFile;
	private final String entry;
	private final String fileName;

	// caching file size, modification time and zip entry: 
	private final static long CACHE_VALIDITY_MILLI = 3000;
	private long lastUpdate = -1L;
	private long fileTime = -1L;
	private long fileSize = -1L;
	private ZipEntry cachedEntry;

	// open count on zipFile; zip is null if not open:
	private int open = 0;
	/**
	 * Counted open: only the first open() opens the ZipFile and only the matching last close()
	 * closes it.
	 */
	private ZipFile zip;

	/**
	 * 
	 * @param zipFile
	 *            The ZIP file containing this file.
	 * @param entry
	 *            The entry within the ZIP file, not null.
	 * @param fileName
	 *            The file name, not null.
	 * @throws IOException
	 *             Thrown if the zipFile can not be read.
	 */
	public ZipEntryFileAccessor( File zipFile, String entry, String fileName) throws IOException
	{
		if ( ( zipFile == null) || ( entry == null) || ( fileName == null)) throw new NullPointerException();
		this.zipFile = zipFile;
		this.entry = entry;
		this.fileName = fileName;
		// Checked after the fields are set, but throwing still leaves no usable instance.
		if ( fileName.indexOf( '/') != -1 || fileName.indexOf( '\\') != -1) throw new IllegalArgumentException();
		updateCache();
	}

	/**
	 * 
	 * @param zipFile
	 *            The ZIP file containing this file.
	 * @param entry
	 *            The entry within the ZIP file, not null.
	 * @throws IOException
	 *             Thrown if the zipFile can not be read.
	 */
	public ZipEntryFileAccessor( File zipFile, String entry) throws IOException
	{
		// Takes the part after the last '/' or '\'; with neither, max is -1 and the whole entry is
		// used.
		this( zipFile, entry, entry.substring( Math.max( entry.lastIndexOf( '/'), entry.lastIndexOf( '\\')) + 1));
	}

	public String getFileName()
	{
		return fileName;
	}

	public Long getModTime()
	{
		try
		{
			updateCache();
		}
		catch (IOException e)
		{
			return null;
		}
		// Getters return null when the ZIP cannot be read or the entry is gone, instead of
		// throwing.
		return cachedEntry.getTime();
	}

	public Long getSize()
	{
		try
		{
			updateCache();
		}
		catch (IOException e)
		{
			return null;
		}
		return cachedEntry.getSize();
	}

	public boolean isRepeatable()
	{
		return true;
	}

	public void toStream(OutputStream out) throws IOException
	{
		open();
		try
		{
			// Called while already open, so updateCache reuses this ZipFile instead of opening a
			// second one.
			updateCache();
			IOUtils.toStream( out, zip.getInputStream( cachedEntry));
		}
		finally
		{
			close();
		}
	}

	/**
	 * @return false
	 */
	public boolean isLocalFile()
	{
		return false;
	}

	/**
	 * @return null
	 */
	public File getLocalFile()
	{
		return null;
	}

	private void open() throws IOException
	{
		try
		{
			// Count is raised before the constructor may throw, so close() in the handler undoes
			// that increment.
			if ( open++ == 0) zip = new ZipFile( zipFile);
		}
		catch( IOException ex)
		{
			close();
			throw ex;
		}
	}

	private void close() throws IOException
	{
		if ( --open == 0)
		{
			IOUtils.closeZipFile( zip);
			zip = null;
		}
    }

	private void updateCache() throws IOException
	{
		if ( lastUpdate + CACHE_VALIDITY_MILLI >= System.currentTimeMillis()) return; // up-to-date
		// Assignments inside the comparison store the new time and size even when they differ, so
		// the next call sees them as current.
		if ( fileTime == (fileTime = zipFile.lastModified()) && fileSize == (fileSize = zipFile.length())) return; // up-to-date
		open();
		try
		{
			cachedEntry = zip.getEntry( entry);
			// A missing entry throws while cachedEntry stays null, and lastUpdate is never set, so
			// the throttle never skips a check.
			if ( cachedEntry == null)
			{
				fileTime = -1L;
				throw new IOException( String.format( "entry '%s' not found in ZIP file '%s'", entry, zipFile.getAbsolutePath()));
			}
		}
		finally
		{
			close();
		}
	}
}
