/*
 * Strategy that merges an ordered series of per-level hierarchy data for one profile into a single
 * view: validity, a property's value or definition, presence, and the set of names, which are
 * added to the caller's set rather than returned. Default profiles can be skipped.
 */
package com.sap.prd.base.config.source;

import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;

import java.util.Set;

public interface LevelPropagationPolicy {

    boolean isValid(Iterable<ProfileHierarchyData> levels);

    String getPropertyValue(Iterable<ProfileHierarchyData> levels, boolean skipDefaultProfiles, PropertyName name);

    RelativePropertyDefinition getPropertyDefinition(Iterable<ProfileHierarchyData> levels, boolean skipDefaultProfiles, PropertyName name);

    boolean containsProperty(Iterable<ProfileHierarchyData> levels, boolean skipDefaultProfiles, PropertyName name);

    void addPropertyNames(Iterable<ProfileHierarchyData> levels, boolean skipDefaults, RelativeProfileName profileName, Set<PropertyName> propertyNames);

}
