package com.sap.prd.base.config;

/**
 * The evaluated value of a property together with its id and the definition it was evaluated from.
 */
public class PropertyValue {

	private PropertyId id;
	private PropertyDefinition definition;
	private String value;

	/**
	 * The id is the profile/property asked for. The definition carries the profile that defined
	 * the value, so the two can differ.
	 */
	public PropertyValue(PropertyId id, PropertyDefinition definition, String value) {
		this.id = id;
		this.definition = definition;
		this.value = value;
	}

	@Override
	public String toString() {
		return id + "=" + value + " " + definition;
	}
}
