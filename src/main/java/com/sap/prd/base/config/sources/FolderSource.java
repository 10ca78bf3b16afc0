/*
 * Reads profiles from .profile files under a root URL, and each profile name maps to the folder
 * with the same path.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.PropertiesData;
import com.sap.prd.base.config.impl.URLSourceLocation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class FolderSource extends AbstractProfileDataSource<PropertiesData> {

	protected URL root;

	public FolderSource(URL root) {
		this.root = root;
	}

	public FolderSource(File root) throws MalformedURLException {
		this(root.toURI().toURL());
	}

	@Override
	public URI getURI() {
		try {
			return root.toURI();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected PropertiesData create(RelativeProfileName name) throws IOException {
		try {
			String path = name.getPath();
			path = path.isEmpty() ? ".profile" : path + "/.profile";
			// Resolved relative to root. With root file:/conf/ and path app/.profile the result is
			// file:/conf/app/.profile; without the trailing slash the last root segment is
			// replaced, giving file:/app/.profile.
			URL url = new URL(root, path);
			try {
				return new PropertiesData(name, url.openStream(), new URLSourceLocation(url));
			} catch (FileNotFoundException e) {
				return null;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

}
