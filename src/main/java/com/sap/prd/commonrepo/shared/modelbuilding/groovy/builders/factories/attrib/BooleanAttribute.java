/*
 * Reads an attribute as a Boolean, accepting either a Boolean object or text that is parsed after
 * going through a trimmed, optional StringAttribute.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib;

/**
 * Supports built-in Groovy "Boolean" attribute types.
 */
public class BooleanAttribute extends Attribute<Boolean> {

	public BooleanAttribute(final String tagName) {
		super(tagName);
	}

	public BooleanAttribute(final String tagName, final String name) {
		super(tagName, name);
	}

	/**
	 * Each override narrows the return type so fluent chains keep BooleanAttribute methods.
	 */
	@Override
	public BooleanAttribute asOptional() {
		return (BooleanAttribute)super.asOptional();
	}

	@Override
	public BooleanAttribute asOptional(final boolean isOptional) {
		return (BooleanAttribute)super.asOptional(isOptional);
	}

	@Override
	public BooleanAttribute withInvalidTypeToNull() {
		return (BooleanAttribute)super.withInvalidTypeToNull();
	}

	@Override
	public BooleanAttribute withDefault(final Boolean value) {
		return (BooleanAttribute)super.withDefault(value);
	}

	/**
	 * Text parsing follows Boolean.parseBoolean: " TRUE " trims to "TRUE" and gives true, while
	 * "yes" or "1" give false; an empty or blank string becomes null, so getValue then applies the
	 * default or reports the missing value.
	 */
	@Override
	protected Boolean convertValue(final Object value) {
		Boolean bool = null;

		if (value instanceof Boolean) {
			bool = (Boolean)value;
		} else {
			final String string = convertToString(value);
			if (string != null) {
				bool = Boolean.parseBoolean(string);
			}
		}

		return bool;
	}

	private String convertToString(final Object value) {
		// bool just wraps a string for the moment
		// -> use a string attribute
		return new StringAttribute(tagName, name).asOptional().withTrim().withEmptyToNull().getValue(value);
	}
}
