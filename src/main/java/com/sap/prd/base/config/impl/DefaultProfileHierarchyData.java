/*
 * Hierarchy node that wraps an optional ProfileData and forwards local lookups to it. The parent
 * chain and the resolution policy come from AbstractProfileHierarchyData. A null data object
 * stands for a profile without a local source: it has no source location, no local values or
 * attributes and an empty name set.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.util.CollectionUtils;

import java.util.Set;

public class DefaultProfileHierarchyData extends AbstractProfileHierarchyData {

	private ProfileData data;

	public DefaultProfileHierarchyData(RelativeProfileName name, ProfileData data, ProfileHierarchyData parent) {
		super(name, parent, data == null ? null : data.getSourceLocation());
		this.data = data;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.sap.prd.base.config.source.ProfileHierarchyData#isLocalValid()
	 */
	@Override
	public boolean isLocalValid() {
		// Local validity means only that a data object exists, even one without properties.
		return getProfileData() != null;
	}

	public ProfileData getProfileData() {
		return data;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getLocalPropertyValue(PropertyName name) {
		if (data == null) {
			return null;
		}
		return data.getLocalPropertyValue(name);
	}

	@Override
	public PropertyAttributes getLocalPropertyAttributes(PropertyName name) {
		if (data == null) {
			return null;
		}
		return data.getLocalPropertyAttributes(name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Set<PropertyName> getLocalPropertyNames() {
		if (data == null) {
			return CollectionUtils.newSet();
		}
		return data.getLocalPropertyNames();
	}
}
