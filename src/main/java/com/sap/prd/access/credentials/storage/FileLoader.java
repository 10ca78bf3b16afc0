/*
 * Opens the file as a buffered stream, passes it to the Loader, and closes it afterwards even when
 * parsing throws. A missing file makes FileInputStream throw FileNotFoundException before the
 * loader runs.
 */
package com.sap.prd.access.credentials.storage;

import com.sap.prd.base.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileLoader<T> {

	private File file;

	private Loader<T> loader;

	public FileLoader(File file, Loader<T> loader) {
		this.file = file;
		this.loader = loader;
	}

	public T load() throws IOException {
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		try {
			return loader.load(is);
		} finally {
			IOUtils.close(is);
		}
	}

	public static <T> FileLoader<T> create(File file, Loader<T> loader) {
		return new FileLoader<T>(file, loader);
	}

}
