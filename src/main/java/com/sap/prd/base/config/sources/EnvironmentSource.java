/*
 * Exposes the process environment variables as a single profile. Only the current profile name
 * gets data; all other names get none. Each property name is looked up by its string form as an
 * environment variable name.
 */
package com.sap.prd.base.config.sources;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileData;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.GenericSourceLocation;
import com.sap.prd.base.config.source.ProfileData;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Set;

public class EnvironmentSource extends AbstractProfileDataSource<ProfileData> {

	@Override
	public URI getURI() {
		try {
			return new URI("environment:env");
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected ProfileData create(RelativeProfileName name) throws IOException {
		if (name.isCurrent()) {
			return new EnvironmentData();
		} else {
			return null;
		}
	}

	public static class EnvironmentData extends AbstractProfileData {

		private Map<String, String> env;

		public EnvironmentData() {
			super(RelativeProfileName.CURRENT, new GenericSourceLocation("environment", "environment"));
			// Map taken from System.getenv at construction; lookups go to this unmodifiable map.
			this.env = System.getenv();
		}

		@Override
		public String getLocalPropertyValue(PropertyName name) {
			return env.get(name.asString());
		}

		@Override
		public boolean containsLocalProperty(PropertyName name) {
			// The outcome of each presence check is logged along with the profile name and source
			// location.
			boolean b = env.containsKey(name.asString());
			ConfigAccess.log(this, "check [", getProfileName(), "]", name.asString(), "=", b, "@", getSourceLocation());
			return b;
		}

		@Override
		public Set<PropertyName> getLocalPropertyNames() {
			// Names come from the keys of the same map through the inherited helper.
			return getLocalProperties(env);
		}

	}

}
