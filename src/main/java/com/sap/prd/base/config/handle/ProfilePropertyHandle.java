package com.sap.prd.base.config.handle;

import com.sap.prd.base.config.Profile;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.context.handle.PropertyHandle;

/**
 * Handle on one property of a given profile; reads and writes go through that profile.
 */
public class ProfilePropertyHandle implements PropertyHandle {

	private Profile profile;
	private PropertyName name;

	public ProfilePropertyHandle(Profile profile, PropertyName name) {
		this.profile = profile;
		this.name = name;
	}

	/**
	 * The context is ignored here. The profile was fixed at construction, unlike the handles that
	 * look a profile up per context.
	 */
	public String getValue(ContextRelated ctx) {
		return profile.getProperty(name);
	}

	public void setValue(ContextRelated ctx, String value) {
		profile.setProperty(name, value);
	}
}
