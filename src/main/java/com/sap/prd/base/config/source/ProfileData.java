package com.sap.prd.base.config.source;

import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;

import java.util.Set;

/**
 * A snapshot of profile data including all or a subset of properties in the
 * given profile. This interface only alows for access to that data. Change can
 * only be made to the associated snapshot data source (which is not defined in
 * this interface).
 * <p>
 * 
 */
public interface ProfileData {

	/**
	 * Returns where this profile's data was read from.
	 */
	public SourceLocation getSourceLocation();

	public boolean isEmpty();

	/**
	 * Local methods consider only this profile's own properties, not those of parents or other
	 * levels.
	 */
	public boolean containsLocalProperty(PropertyName name);

	public String getLocalPropertyValue(PropertyName name);

	public PropertyAttributes getLocalPropertyAttributes(PropertyName name);

	public RelativePropertyDefinition getLocalPropertyDefinition(PropertyName name);

	/**
	 * Returns the names of the properties defined directly in this profile.
	 */
	public Set<PropertyName> getLocalPropertyNames();

	public RelativeProfileName getProfileName();

}
