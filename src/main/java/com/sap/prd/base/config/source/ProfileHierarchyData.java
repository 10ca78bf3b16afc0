/*
 * Extends profile data with a parent link, separate overall and local validity checks, and value,
 * definition, presence and name lookups that each take a flag to skip default profiles.
 */
package com.sap.prd.base.config.source;

import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;

import java.util.Set;

public interface ProfileHierarchyData extends ProfileData {

    public boolean isValid();

    public boolean isLocalValid();

    public ProfileHierarchyData getParent();

    public String getPropertyValue(boolean skipDefaultProfiles, PropertyName name);

    public RelativePropertyDefinition getPropertyDefinition(boolean skipDefaultProfiles, PropertyName name);

    public boolean containsProperty(boolean skipDefaultProfiles, PropertyName name);

    public void addPropertyNames(boolean skipDefaultProfiles, RelativeProfileName profileName, Set<PropertyName> propertyNames);

}
