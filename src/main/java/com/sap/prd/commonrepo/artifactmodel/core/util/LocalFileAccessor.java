/*
 * Exposes a file on local disk whose reported name may differ from the path's last component. Size
 * and modification time are read from the file system on each call, and toStream copies the file's
 * current bytes.
 */
package com.sap.prd.commonrepo.artifactmodel.core.util;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link FileAccessor} for reading from the local file system.
 * 
 */
public class LocalFileAccessor implements FileAccessor
{

	private final File pathname;
	private final String fileName;

	public LocalFileAccessor( File pathname, String fileName)
	{
		if ( pathname == null) throw new NullPointerException();
		this.pathname = pathname;
		// Only path separators are rejected here, with no trimming or empty check; a null fileName
		// throws NullPointerException.
		if ( fileName.indexOf('/') != -1 || fileName.indexOf('\\') != -1) throw new IllegalArgumentException();
		this.fileName = fileName;
	}

	public LocalFileAccessor( File pathname)
	{
		if ( pathname == null) throw new NullPointerException();
		// For a root path such as "/", getName() is empty, so the constructor throws.
		this.fileName = pathname.getName().trim();
		if ( this.fileName.length() == 0) throw new IllegalArgumentException("filename missing in pathname: " + pathname); 
		this.pathname = pathname;
	}

	public LocalFileAccessor( String pathname)
	{
		this( new File( pathname));
	}

	public String getFileName()
	{
		return fileName;
	}

	public void toStream(OutputStream out) throws IOException
	{
		IOUtils.toStream(out, pathname);
	}

	public Long getSize()
	{
		// Returns null, not 0, for a directory or a missing file.
		return pathname.isFile() ? Long.valueOf(pathname.length()) : null;
	}

	public Long getModTime()
	{
		// A missing file gives 0 here, not null.
		return Long.valueOf( pathname.lastModified());
	}

	public boolean isRepeatable()
	{
		return true;
	}

	/**
	 * @return true
	 */
	public boolean isLocalFile()
	{
		return true;
	}

	/**
	 * @return The file path.
	 */
	public File getLocalFile()
	{
		return pathname;
	}
}
