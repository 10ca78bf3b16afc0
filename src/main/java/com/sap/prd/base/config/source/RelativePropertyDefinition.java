/*
 * Holds one property's definition as found in one profile: its relative id, source location,
 * attributes and unparsed value, either given directly or read from a ProfileData. Equality and
 * hashing use only the id and location. below re-roots the id under another profile path while
 * keeping the location, attributes and value.
 */
package com.sap.prd.base.config.source;

import com.google.common.base.Strings;
import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;

/**
 * Describes a property definition within one profile. This comprises of the
 * relative property id, the source location, the attributes and the raw value.
 * 
 */
public class RelativePropertyDefinition {

	private RelativePropertyId property;
	private PropertyAttributes attributes;
	private SourceLocation location;
	private String rawValue;

	public RelativePropertyDefinition(RelativePropertyId property, SourceLocation location, PropertyAttributes attributes, String rawValue) {
		super();
		this.property = property;
		this.attributes = attributes;
		this.location = location;
		this.rawValue = rawValue;
	}

	/**
	 * Copies the local value, attributes and source location of name from data. The id combines
	 * data's profile name with name, and RelativePropertyId.create falls back to the current
	 * profile when that profile name is null.
	 */
	public RelativePropertyDefinition(ProfileData data, PropertyName name) {
		this.rawValue = data.getLocalPropertyValue(name);
		this.attributes = data.getLocalPropertyAttributes(name);
		this.property = RelativePropertyId.create(data.getProfileName(), name);
		this.location = data.getSourceLocation();
	}

	public RelativePropertyDefinition below(RelativeProfileName path) {
		return new RelativePropertyDefinition(property.below(path), location, attributes, rawValue);
	}

	public RelativePropertyId getPropertyId() {
		return property;
	}

	public RelativeProfileName getProfileName() {
		return property.getProfileName();
	}

	public PropertyName getPropertyName() {
		return property.getPropertyName();
	}

	public SourceLocation getLocation() {
		return location;
	}

	public PropertyAttributes getAttributes() {
		return attributes;
	}

	/**
	 * A definition without attributes counts as non-default.
	 */
	public boolean isDefaultProperty() {
		return attributes == null ? false : attributes.isDefaultProperty();
	}

	public String getRawValue() {
		return rawValue;
	}

	/**
	 * True for a null or empty raw value, so a property defined as an empty string is also empty.
	 */
	public boolean isEmpty() {
		return Strings.isNullOrEmpty(rawValue);
	}

	@Override
	public String toString() {
		return property + "[" + location + "(" + rawValue + ")]";
	}

	/**
	 * Attributes and raw value are left out, matching equals: two definitions of the same id at
	 * the same location are equal even if their values differ.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((property == null) ? 0 : property.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RelativePropertyDefinition other = (RelativePropertyDefinition) obj;
		if (location == null) {
			if (other.location != null)
				return false;
		} else if (!location.equals(other.location))
			return false;
		if (property == null) {
			if (other.property != null)
				return false;
		} else if (!property.equals(other.property))
			return false;
		return true;
	}

}
