/*
 * Base for ProfileData that holds a relative profile name and a source location. It derives its
 * query methods from getLocalPropertyValue and getLocalPropertyNames, which are left to
 * subclasses. A property counts as present only when its value is non-null, and found definitions
 * are returned as RelativePropertyDefinition objects built from this data and the property name.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.RelativePropertyDefinition;
import com.sap.prd.base.util.CollectionUtils;

import java.util.Map;
import java.util.Set;

/**
 * Implementor of a <code>ProfileData</code> instance.
 */
public abstract class AbstractProfileData implements ProfileData {

	protected RelativeProfileName name;
	protected SourceLocation location;

	public AbstractProfileData(RelativeProfileName name, SourceLocation loc) {
		this.name = name;
		this.location = loc;
	}

	public String getName() {
		return getProfileName().getName();
	}

	@Override
	public RelativeProfileName getProfileName() {
		return name;
	}

	@Override
	public SourceLocation getSourceLocation() {
		return location;
	}

	@Override
	public boolean isEmpty() {
		// Emptiness is judged by names alone, so data whose listed names all map to null values
		// still counts as non-empty.
		return getLocalPropertyNames().isEmpty();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.sap.prd.base.config.source.ProfileData#containsLocalProperty(com
	 *      .sap.prd.base.config.PropertyName)
	 */
	@Override
	public boolean containsLocalProperty(PropertyName name) {
		// A name whose value is null counts as absent, even if it appears in
		// getLocalPropertyNames.
		boolean v = getLocalPropertyValue(name) != null;
		ConfigAccess.log(this, "contains local property def [", getProfileName(), "]", name, "@",
				getSourceLocation(), " -> ", v);
		return v;
	}

	@Override
	public PropertyAttributes getLocalPropertyAttributes(PropertyName name) {
		// By default no attributes are known; subclasses that carry attributes override this.
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RelativePropertyDefinition getLocalPropertyDefinition(PropertyName name) {
		if (containsLocalProperty(name)) {
			ConfigAccess.log(this, "get local property def [", getProfileName(), "]", name, "@",
					getSourceLocation(), " -> ", getLocalPropertyValue(name));
			// Built from this data and the name; the value itself is not passed in.
			return new RelativePropertyDefinition(this, name);
		} else {
			ConfigAccess.log(this, "get local property def [", getProfileName(), "]", name, "@",
					getSourceLocation(), " not found");
			return null;
		}
	}

	/**
	 * Turns map keys into property names via toString; keys rejected by PropertyName.create with
	 * IllegalArgumentException are skipped, so the result can be smaller than the map.
	 */
	protected Set<PropertyName> getLocalProperties(Map<?, String> map) {
		Set<PropertyName> names = CollectionUtils.newSet();
		for (Object n : map.keySet()) {
			try {
				names.add(PropertyName.create(n.toString()));
			} catch (IllegalArgumentException ia) {
				// ignore property and continue with the next one
			}
		}
		return names;
	}
}
