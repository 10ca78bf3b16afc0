/*
 * Binds one property name to one profile, so the value can be read and written through the
 * Property interface. The id is fixed in the constructor from the profile's name and the property
 * name. Every access goes to the held Profile.
 */
package com.sap.prd.base.config;

import com.sap.prd.base.config.handle.ProfilePropertyHandle;
import com.sap.prd.base.config.property.Property;
import com.sap.prd.base.context.ContextRelated;

import java.io.IOException;

public class ProfileProperty implements Property {

	private PropertyId id;
	private PropertyName name;
	private Profile profile;

	public ProfileProperty(Profile profile, PropertyName name) {
		this.name = name;
		this.profile = profile;
		id = PropertyId.create(profile.getName(), name);
	}

	/**
	 * Finds the profile for the id's profile name in the configuration for ctx. That lookup may
	 * throw IOException, which is passed on to the caller.
	 */
	public ProfileProperty(ContextRelated ctx, PropertyId id) throws IOException {
		this(Configuration.get(ctx).getProfile(id.getProfileName()),id.getPropertyName());
	}

	public PropertyId getId() {
		return id;
	}

	public PropertyName getName() {
		return name;
	}

	public Profile getProfile() {
		return profile;
	}

	/**
	 * Reads any other property of the same profile by its string name, not the bound property.
	 */
	public String getProperty(String name) {
		return profile.getProperty(name);
	}
	
	@Override
	public String getValue() {
		return profile.getProperty(name);
	}
	
	/**
	 * Delegates to the profile's property value lookup for this property's name.
	 */
	public PropertyValue getPropertyValue() {
		return profile.getPropertyValue(name);
	}

	@Override
    public void setValue(String value) {
		profile.setProperty(name, value);
	}
	
	public ProfilePropertyHandle getHandle() {
		// Each call returns a new handle for the same profile and name.
		return new ProfilePropertyHandle(profile, name);
	}
}
