/*
 * Reads a new Properties set from the stream in the ISO 8859-1 properties format; an empty stream
 * yields an empty set.
 */
package com.sap.prd.access.credentials.storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader implements Loader<Properties> {

	@Override
	public Properties load(InputStream is) throws IOException {
		Properties p = new Properties();
		p.load(is);
		return p;
	}
}
