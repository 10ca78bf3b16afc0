/*
 * Writes the given Properties to the stream with null comments, so only the timestamp header line
 * comes before the entries. The set is held by reference and written as it stands when store runs.
 */
package com.sap.prd.access.credentials.storage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesUpdater implements Updater {

	private Properties properties;

	public PropertiesUpdater(Properties properties) {
		this.properties = properties;
	}

	@Override
	public void store(OutputStream os) throws IOException {
		properties.store(os, null);
	}
}
