/*
 * Holds whether a property is a default property and which profile pattern it applies to.
 */
package com.sap.prd.base.config;

public class PropertyAttributes {

	/**
	 * Pattern parsed from the single wildcard component "*", used as a fallback.
	 */
	public final static ProfileNamePattern defaultPattern = ProfileNamePattern.create("*");

	private boolean defaultProperty;
	private ProfileNamePattern pattern;
	
	public PropertyAttributes(boolean defaultProperty, ProfileNamePattern pattern) {
		this.defaultProperty = defaultProperty;
		this.pattern = pattern;
	}
	
	public boolean isDefaultProperty() {
		return defaultProperty;
	}
	
	public ProfileNamePattern getPattern() {
		// Only a default property with no pattern falls back to defaultPattern. A non-default
		// property with no pattern returns null.
		if(isDefaultProperty() && pattern == null)
			return defaultPattern;
		return pattern;
	}
}
