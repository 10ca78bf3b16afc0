/*
 * Reads an attribute as a String, accepting Java strings and Groovy GStrings, with optional
 * trimming and turning empty text into null. Both flags are set fluently and applied inside
 * convertValue, which getValue from Attribute calls before its default and missing-value handling.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib;

import groovy.lang.GString;

/**
 * Supports built-in Groovy "String" attribute types.
 */
public class StringAttribute extends Attribute<String> {
	
	private boolean withTrim;
	private boolean withEmptyToNull;
	
	public StringAttribute(final String tagName) {
		super(tagName);
	}
	
	public StringAttribute(final String tagName, final String name) {
		super(tagName, name);
	}

	@Override
	public StringAttribute asOptional() {
		return (StringAttribute)super.asOptional();
	}
	
	@Override
	public StringAttribute asOptional(final boolean isOptional) {
		return (StringAttribute)super.asOptional(isOptional);
	}
	
	@Override
	public StringAttribute withInvalidTypeToNull() {
		return (StringAttribute)super.withInvalidTypeToNull();
	}

	public StringAttribute withTrim() {
		this.withTrim = true;
		return this;
	}

	private String trimmedIfWithTrim(String string) {
		if (string != null && withTrim) {
			string = string.trim();
		}
		return string;
	}

	public StringAttribute withEmptyToNull() {
		this.withEmptyToNull = true;
		return this;
	}

	private String toNullIfWithEmtpyToNull(String string) {
		if (string != null && withEmptyToNull) {
			if (string.length() == 0) {
				string = null;
			}
		}
		return string;
	}

	@Override
	public StringAttribute withDefault(String value) {
		return (StringAttribute)super.withDefault(value);
	}

	@Override
	protected String convertValue(final Object value) {
		String string = null;

		if (value instanceof String) {
			string = (String)value;
		} else if (value instanceof GString) {
			// A GString is rendered with its interpolated values via toString.
			string = value.toString();
		} else {
			// Other non-null types throw ClassCastException unless withInvalidTypeToNull was set,
			// in which case the result stays null.
			failOnInvalidTypeIfValueIsNotNullAndInvalidTypeShouldNotBeIgnored(value);
		}
		
		// Trimming runs before the empty check so that whitespace-only input with both flags
		// becomes null: "  " trims to "" and then to null.
		string = trimmedIfWithTrim(string);
		string = toNullIfWithEmtpyToNull(string);

		return string;
	}
}
