/*
 * Delegating ProfileData: every query is forwarded unchanged to the wrapped instance, so a
 * subclass overrides only what it needs to alter, as the mapped wrapper does with the profile
 * name.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.RelativePropertyDefinition;

import java.util.Set;

public class ProfileDataWrapper implements ProfileData {

	/**
	 * The field is protected so that subclasses can reach the wrapped data directly. It is not
	 * checked for null, so a null value fails on the first delegated call.
	 */
	protected ProfileData data;
	
	
	public ProfileDataWrapper(ProfileData data) {
		super();
		this.data = data;
	}

	/**
	 * Returns the wrapped instance itself, which lets callers bypass any overrides in a subclass.
	 */
	public ProfileData getOriginProfileData() {
		return data;
	}

	@Override
	public RelativeProfileName getProfileName() {
		return data.getProfileName();
	}

	@Override
	public SourceLocation getSourceLocation() {
		return data.getSourceLocation();
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	@Override
	public String getLocalPropertyValue(PropertyName name) {
		return data.getLocalPropertyValue(name);
	}

	@Override
	public boolean containsLocalProperty(PropertyName name) {
		return data.containsLocalProperty(name);
	}

	@Override
	public PropertyAttributes getLocalPropertyAttributes(PropertyName name) {
		return data.getLocalPropertyAttributes(name);
	}

	@Override
	public RelativePropertyDefinition getLocalPropertyDefinition(PropertyName name) {
		return data.getLocalPropertyDefinition(name);
	}

	/**
	 * Returns whatever set the wrapped data returns; no copy is made here.
	 */
	@Override
	public Set<PropertyName> getLocalPropertyNames() {
		return data.getLocalPropertyNames();
	}


	
	
}
