/*
 * Strategy for resolving a property within one profile hierarchy: find its definition, test
 * presence, collect names into a given set, and check validity, optionally skipping default
 * profiles.
 */
package com.sap.prd.base.config.source;

import com.sap.prd.base.config.PropertyName;

import java.util.Set;

public interface HierarchyPropertyResolutionPolicy {

	RelativePropertyDefinition resolve(ProfileHierarchyData p, boolean skipDefaultProfiles, PropertyName n);

	boolean contains(ProfileHierarchyData p, boolean skipDefaultProfiles, PropertyName propertyName);

	void addPropertyNames(ProfileHierarchyData profileData, boolean skipDefaults, Set<PropertyName> propertyNames);

	boolean isValid(ProfileHierarchyData p);

}
