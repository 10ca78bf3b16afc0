/*
 * Serves file content from a region of a byte array, with the name and modification time supplied
 * by the caller. toStream can run any number of times because each call reads the same region
 * through a new ByteArrayInputStream.
 */
package com.sap.prd.commonrepo.artifactmodel.core.util;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * A {@link FileAccessor} for a file content provided by a byte array.
 * 
 */
public class ByteArrayFileAccessor implements FileAccessor {

	private final String fileName;
	private final Long	modTime;
	/**
	 * The array is stored, not copied, so later writes by the caller change what toStream writes.
	 */
	private final byte[] buf;
	private final int offset;
	private final int length;

	public ByteArrayFileAccessor(byte[] buf, String fileName, Long modTime) {
		this(buf, 0, buf.length, fileName, modTime);
	}

	/**
	 * Throws NullPointerException for a null buf or fileName; modTime may be null and is returned
	 * as given.
	 */
	public ByteArrayFileAccessor(byte[] buf, int offset, int length, String fileName, Long modTime) {
		if (buf == null) throw new NullPointerException();
		if (fileName == null) throw new NullPointerException();
		checkBufRegion(buf, offset, length);
		this.buf = buf;
		this.offset = offset;
		this.length = length;
		this.fileName = fileName;
		this.modTime = modTime;
	}

	private void checkBufRegion(byte[] buf, int offset, int length) {
		if (offset < 0 || offset > buf.length) throw new ArrayIndexOutOfBoundsException(offset);
		// The check uses buf.length - offset, which cannot overflow once offset lies within
		// 0..buf.length. For example, a 10-byte array with offset 4 accepts lengths 0 to 6.
		if (length < 0 || length > buf.length - offset) throw new ArrayIndexOutOfBoundsException(offset + length - 1);
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public Long getModTime() {
		return modTime;
	}

	@Override
	public Long getSize() {
		return Long.valueOf(length);
	}

	@Override
	public void toStream(OutputStream out) throws IOException {
		IOUtils.toStream(out, new ByteArrayInputStream(buf, offset, length));
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	/**
	 * @return false
	 */
	@Override
	public boolean isLocalFile() {
		return false;
	}

	/**
	 * @return null
	 */
	@Override
	public File getLocalFile() {
		return null;
	}

}
