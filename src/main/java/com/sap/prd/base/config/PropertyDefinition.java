package com.sap.prd.base.config;

import com.sap.prd.base.config.source.RelativePropertyDefinition;

/**
 * A property definition placed in the absolute profile namespace: the relative definition found in
 * a source, with its profile resolved against a base profile name.
 */
public class PropertyDefinition {

	private PropertyId id;
	private RelativePropertyDefinition definition;

	public PropertyDefinition(ProfileName base, RelativePropertyDefinition definition) {
		this.definition = definition;
		// The id uses the absolute profile name, which is the definition's relative profile name
		// resolved against base, paired with the property name.
		this.id = PropertyId.create(base.getProfileName(definition.getProfileName()), definition.getPropertyName());
	}

	@Override
	public String toString() {
		return id + "[" + definition.getLocation() + "(" + definition.getRawValue() + ")]";
	}
}
