/*
 * Fluent builder for PropertyAttributes.
 */
package com.sap.prd.base.config;

public class PropertyAttributesBuilder {

	/**
	 * Fields start as false and null. create passes them on unchanged, so the defaultPattern
	 * fallback is left to PropertyAttributes.
	 */
	private boolean defaultProperty;
	private ProfileNamePattern pattern;
	
	public boolean isDefaultProperty() {
		return defaultProperty;
	}
	
	public ProfileNamePattern getPattern() {
		return pattern;
	}

	public PropertyAttributes create() {
		return new PropertyAttributes(defaultProperty,pattern);
	}
	
	public PropertyAttributesBuilder setDefaultProperty(boolean b) {
		defaultProperty = b;
		return this;
	}

	public PropertyAttributesBuilder setPattern(ProfileNamePattern p) {
		pattern = p;
		return this;
	}

}
