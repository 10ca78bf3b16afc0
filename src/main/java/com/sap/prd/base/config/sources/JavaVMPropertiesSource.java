/*
 * Exposes the Java system properties as a single profile under the current profile name, and any
 * other name yields no data. A new data object is created on every call to create.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.GenericSourceLocation;
import com.sap.prd.base.config.impl.PropertiesData;
import com.sap.prd.base.config.source.ProfileData;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class JavaVMPropertiesSource extends AbstractProfileDataSource<ProfileData> {

	@Override
	public URI getURI() {
		try {
			return new URI("javavm:properties");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected ProfileData create(RelativeProfileName name) throws IOException {
		if (name.isCurrent()) {
			return new JavaVMPropertiesData();
		} else {
			return null;
		}
	}
	
	public static class JavaVMPropertiesData extends PropertiesData {

		public JavaVMPropertiesData() {
			// Builds the property data from the object returned by System.getProperties, tagged
			// with a javavm source location.
			super(RelativeProfileName.CURRENT, System.getProperties(), new GenericSourceLocation("javavm", "properties"));
		}
		
	}

}
