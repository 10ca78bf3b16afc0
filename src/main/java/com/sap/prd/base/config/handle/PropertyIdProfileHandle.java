package com.sap.prd.base.config.handle;

import com.sap.prd.base.config.Configuration;
import com.sap.prd.base.config.Profile;
import com.sap.prd.base.config.ProfileException;
import com.sap.prd.base.config.PropertyId;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.context.ContextRelated;

import java.io.IOException;

/**
 * Finds the profile named by the value of a property in the configuration of the given context.
 */
public class PropertyIdProfileHandle implements ProfileHandle {

	private PropertyId id;

	public PropertyIdProfileHandle(PropertyId id) {
		this.id = id;
	}

	/**
	 * A property name is taken relative to the root profile.
	 */
	public PropertyIdProfileHandle(PropertyName name) {
		this(name.normalize());
	}

	public Profile getProfile(ContextRelated ctx) {
		try {
			// The profile is chosen by the property's current value, so repeated calls can return
			// different profiles. I/O errors become unchecked ProfileExceptions.
			return Configuration.get(ctx).getProfileByProperty(id);
		} catch (IOException e) {
			throw new ProfileException(e, "cannot get profile by property %s", id);
		}
	}

	@Override
	public int hashCode() {
		// Equality rests on the property id alone, not on the profile it currently names.
		return id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PropertyIdProfileHandle && id.equals(((PropertyIdProfileHandle) obj).id);
	}
}
