/*
 * Holds a profile's properties parsed from Java properties content, taken from a Properties
 * object, a file, a URL or a stream. Each key is parsed into a PropertyName. A key of the form
 * /pattern/name is stored under name and also receives attributes carrying the profile name
 * pattern. Keys that fail to parse are reported through ConfigAccess.error and skipped. All
 * lookups read the two maps filled during construction.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.ProfileNamePattern;
import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;
import com.sap.prd.base.util.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class PropertiesData extends AbstractProfileData {

	/**
	 * Keyed by the parsed name, so two keys that parse to the same name keep only one value.
	 */
	protected Map<PropertyName, String> properties = CollectionUtils.newMap();
	/**
	 * Filled only for keys that start with a slash and carry a pattern.
	 */
	protected Map<PropertyName, PropertyAttributes> attributes = CollectionUtils.newMap();

	public PropertiesData(RelativeProfileName name, Properties properties, SourceLocation location) {
		super(name, location);
		setup(properties);
	}

	/**
	 * A missing file yields empty data instead of an error. Failures while reading an opened file
	 * still throw.
	 */
	public PropertiesData(RelativeProfileName name, File file) throws IOException {
		super(name, new URLSourceLocation(file.toURI().toURL()));
		InputStream is;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return;
		}
		load(is);
	}

	/**
	 * Any failure to open the URL yields empty data. Only errors while reading an opened stream
	 * propagate.
	 */
	public PropertiesData(RelativeProfileName name, URL url) throws IOException {
		super(name, new URLSourceLocation(url));
		InputStream is;
		try {
			is = url.openStream();
		} catch (IOException io) {
			return;
		}
		load(is);
	}

	public PropertiesData(RelativeProfileName name, InputStream is, SourceLocation location) throws IOException {
		super(name, location);
		load(is);
	}

	/**
	 * A null stream leaves the data empty. The stream is closed even when parsing fails, so this
	 * method takes ownership of it.
	 */
	private void load(InputStream is) throws IOException {
		Properties properties = new Properties();
		if (is != null) {
			try {
				properties.load(is);
				setup(properties);
			} finally {
				is.close();
			}
		}
	}

	private void setup(Properties props) {
		for (Object k : props.keySet()) {
			String n = k.toString();
			try {
				ProfileNamePattern pattern;
				PropertyName name;
				// Example: for the key /a/b/x the last slash is at index 4, giving pattern a/b and
				// property name x. For the key /x the last slash is at index 0, so there is no
				// pattern and the key is rejected.
				if (n.startsWith("/")) {
					int ix = n.lastIndexOf("/");
					if (ix == 0) { // no profile name
						ConfigAccess.error(this, getSourceLocation(), ": illegal property name: ", n);
						continue;
					}
					pattern = ProfileNamePattern.create(n.substring(1, ix));
					name = PropertyName.create(n.substring(ix + 1));
				} else {
					pattern = null;
					name = PropertyName.create(n);
				}
				properties.put(name, props.getProperty(n));
				if (pattern != null) {
					// Records the pattern so that default lookups in the hierarchy policy can
					// match it against profile paths.
					attributes.put(name, new PropertyAttributes(true, pattern));
				}
			} catch (IllegalArgumentException ia) {
				ConfigAccess.error(this, getSourceLocation(), ": illegal property name: ", n);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return properties.isEmpty();
	}

	@Override
	public PropertyAttributes getLocalPropertyAttributes(PropertyName name) {
		return attributes.get(name);
	}

	@Override
	public String getLocalPropertyValue(PropertyName name) {
		return properties.get(name);
	}

	@Override
	public boolean containsLocalProperty(PropertyName name) {
		boolean b = properties.containsKey(name);
		// Every containment check is logged with the profile, the name, the result and the source
		// location.
		ConfigAccess.log(this, "check [", getProfileName(), "]", name.asString(), "=", b, "@", getSourceLocation());
		return b;
	}

	@Override
	public Set<PropertyName> getLocalPropertyNames() {
		// Copies the keys into a fresh set, so callers can modify the result without touching this
		// data.
		Set<PropertyName> names = CollectionUtils.newSet();
		for (PropertyName n : properties.keySet()) {
			names.add(n);
		}
		return names;
	}

}
