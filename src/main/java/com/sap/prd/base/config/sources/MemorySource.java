/*
 * In-memory profile data source identified by the URI "memory:profiles"; for any profile name,
 * create yields modifiable data over a new, empty Properties.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.GenericSourceLocation;
import com.sap.prd.base.config.impl.ModifiablePropertiesData;

import java.net.URI;
import java.util.Properties;

/**
 * In-memory profiles, one empty modifiable profile for every name, filled by setProperty.
 */
public class MemorySource extends AbstractProfileDataSource<ModifiablePropertiesData> {

	@Override
	public URI getURI() {
		return URI.create("memory:profiles");
	}

	@Override
	protected ModifiablePropertiesData create(RelativeProfileName name) {
		// The location prints as "memory:" followed by the profile name.
		return new ModifiablePropertiesData(name, new Properties(), new GenericSourceLocation("memory", name.toString()));
	}
}
