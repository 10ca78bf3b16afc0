/*
 * Serves profiles from .profile resources found through a class loader: a profile at or below the
 * root name maps to the folder given by its path relative to the root. The root defaults to java
 * and the loader to the one that loaded this class.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.GenericSourceLocation;
import com.sap.prd.base.config.impl.PropertiesData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class ClassLoaderSource extends AbstractProfileDataSource<PropertiesData> {

	protected ClassLoader loader;
	protected RelativeProfileName root;

	public ClassLoaderSource() {
		this(RelativeProfileName.create("java"));
	}

	public ClassLoaderSource(RelativeProfileName root) {
		this.loader = getClass().getClassLoader();
		setup(root);
	}

	public ClassLoaderSource(ClassLoader loader) {
		this(loader, RelativeProfileName.create("java"));
	}

	public ClassLoaderSource(ClassLoader loader, RelativeProfileName root) {
		this.loader = loader;
		setup(root);
	}

	protected void setup(RelativeProfileName root) {
		this.root = root;
	}

	@Override
	public URI getURI() {
		try {
			return new URI("classloader:" + root);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected PropertiesData create(RelativeProfileName name) throws IOException {
		// Profile names outside the root are not served by this source; the root itself is.
		if (!root.isParentOrEqual(name)) {
			return null;
		}
		InputStream is = null;
		String path = root.getRelative(name).getPath();
		// A name equal to the root gives an empty relative path and so the resource .profile; a
		// relative path app gives app/.profile.
		path = path.isEmpty() ? ".profile" : path + "/.profile";
		is = loader.getResourceAsStream(path);
		// A null stream from getResourceAsStream means there is no such resource, so the profile
		// does not exist in this source.
		if (is == null) {
			return null;
		}
		return new PropertiesData(name, is, new GenericSourceLocation("resource", path));
	}

}
