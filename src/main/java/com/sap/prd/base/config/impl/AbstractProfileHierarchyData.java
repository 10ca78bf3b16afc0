/*
 * Adds a parent link to profile data and hands every hierarchical query to a
 * HierarchyPropertyResolutionPolicy. These queries cover validity, definition lookup, containment
 * and name collection. The rules for walking up the parent chain therefore live in the policy, not
 * here.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;
import com.sap.prd.base.config.policies.DefaultHierarchyPropertyResolutionPolicy;
import com.sap.prd.base.config.source.HierarchyPropertyResolutionPolicy;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.RelativePropertyDefinition;

import java.util.Set;

/**
 * Abstract implementor of a hierarchical profile data facet of a <code>ProfileHierarchyData</code>.
 */
public abstract class AbstractProfileHierarchyData extends AbstractProfileData implements ProfileHierarchyData {

	protected ProfileHierarchyData parent;
	/**
	 * A single static default policy is shared by all instances; subclasses change resolution by
	 * overriding getPolicy.
	 */
	public static final HierarchyPropertyResolutionPolicy policy = new DefaultHierarchyPropertyResolutionPolicy();

	public AbstractProfileHierarchyData(RelativeProfileName name, ProfileHierarchyData parent, SourceLocation loc) {
		super(name, loc);
		this.parent = parent;
	}

	protected HierarchyPropertyResolutionPolicy getPolicy() {
		return policy;
	}

	@Override
	public ProfileHierarchyData getParent() {
		return parent;
	}

	@Override
	public boolean isValid() {
		return getPolicy().isValid(this);
	}

	@Override
	public RelativePropertyDefinition getPropertyDefinition(boolean valid, PropertyName name) {
		return getPolicy().resolve(this, valid, name);
	}

	@Override
	public String getPropertyValue(boolean valid, PropertyName name) {
		RelativePropertyDefinition d = getPropertyDefinition(valid, name);
		// The value is taken from the policy-resolved definition, so it follows the same lookup
		// rules; with no definition the result is null.
		return d == null ? null : d.getRawValue();
	}

	@Override
	public boolean containsProperty(boolean valid, PropertyName name) {
		return getPolicy().contains(this, valid, name);
	}

	@Override
	public void addPropertyNames(boolean valid, RelativeProfileName prefix, Set<PropertyName> propertyNames) {
		// Names are added into the caller's set, so calls on several profiles accumulate into one
		// result.
		getPolicy().addPropertyNames(this, valid, propertyNames);
	}
}
