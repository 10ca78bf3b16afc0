/*
 * Resolves a fixed profile name each time getProfile is called, by asking the configuration of the
 * supplied context; handles with equal names are equal and hash alike.
 */
package com.sap.prd.base.config.handle;

import com.sap.prd.base.config.Configuration;
import com.sap.prd.base.config.Profile;
import com.sap.prd.base.config.ProfileException;
import com.sap.prd.base.config.ProfileName;
import com.sap.prd.base.context.ContextRelated;

import java.io.IOException;

/**
 * Finds a profile by its name in the configuration of the given context.
 */
public class ProfileNameProfileHandle implements ProfileHandle {

	private ProfileName name;

	public ProfileNameProfileHandle(ProfileName name) {
		this.name = name;
	}

	public Profile getProfile(ContextRelated ctx) {
		try {
			return Configuration.get(ctx).getProfile(name);
		} catch (IOException e) {
			// The IOException is rethrown unchecked as a ProfileException naming the profile,
			// because getProfile declares no checked exceptions.
			throw new ProfileException(e, "cannot get profile %s", name);
		}
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ProfileNameProfileHandle && name.equals(((ProfileNameProfileHandle) obj).name);
	}
}
