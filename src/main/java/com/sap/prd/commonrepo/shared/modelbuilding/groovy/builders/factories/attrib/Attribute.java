package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib;

import java.util.Map;

/**
 * Provides template mechanisms and helps to handle specific attributes in a
 * Builder factory.
 * 
 * Naming conventions:
 * - ...value: Someone else has to deal with this value
 * - ...attrValue: Means: comes directly from the attributes map or wraps
 *      such a value
 * 
 * @param <T>
 *           Specific attribute type
 */
abstract public class Attribute<T> {

	/** Name of the tag this attribute refers to (e.g. "repository"). */
	protected final String tagName;

	/** Name of the attribute (e.g. "directory"). */
	protected final String name;

	/** Attribute is optional when true. */
	private boolean isOptional = false;

	/** A value to be returned when it has been optional. */
	private T defaultValue;

	/** In case an invalid type (a value which is not expected) is seen process this attribute return null. */
	private boolean withInvalidTypeToNull;

	/** Construct for the yet unnamed default or unnamed attribute of the given tag. */
	public Attribute(final String tagName) {
		// Null tagName is rejected up front because every error message names the tag.
		if (tagName == null) {
			throw new NullPointerException();
		}
		this.tagName = tagName;
		// A null name marks the unnamed default attribute; getValue(Map) refuses it and the error
		// messages switch wording on it.
		this.name = null;
	}

	/** Construct for specified attribute of the given tag. */
	public Attribute(final String tagName, final String name) {
		if (tagName == null) {
			throw new NullPointerException();
		}
		this.tagName = tagName;
		this.name = name;
	}

	public Attribute<T> asOptional() {
		return asOptional(true);
	}

	/**
	 * Make attribute optional.
	 * @return this attribute for further configuration (e.g. via fluent interface).
	 */
	public Attribute<T> asOptional(final boolean isOptional) {
		this.isOptional = isOptional;
		return this;
	}

	/**
	 * @return True if attribute was set to "optional".
	 */
	public boolean isOptional() {
		return isOptional;
	}

	/**
	 * Sets a default value for an "unset" attribute (if "optional").
	 * The "optional"-flag will be set automatically if <code>value</code> isn't null.
	 * @return this attribute for further configuration (e.g. via fluent interface).
	 */
	public Attribute<T> withDefault(final T value) {
		// Only a non-null default turns on optional; withDefault(null) leaves the optional flag as
		// it was.
		if (value != null) {
			asOptional();
		}
		this.defaultValue = value;
		return this;
	}

	/** In case an invalid type (unexpected object) is encountered, process returns null instead throwing an exception. */
	public Attribute<T> withInvalidTypeToNull() {
		this.withInvalidTypeToNull = true;
		return this;
	}

	/**
	 * Retrieves the value of an attribute from an attribute map.
	 * In case the attribute is optional, the default value might be returned.
	 * @param attributes
	 *           contains name-value pairs of attributes.
	 * @return a type interpreted, typecasted attribute value.
	 */
	public T getValue(final Map attributes) {
		// The unnamed attribute has no key in the map, so its raw value must be passed to
		// getValue(Object) instead.
		if (name == null) {
			throw new UnsupportedOperationException("method not supported for unnamed default attribute");
		}
		return getValue(attributes.get(name));
	}

	/**
	 * Determines the specific, interpreted content of attribute values given in an attributes map or
	 * content of "unnamed content values" within node-tags (e.g. the repository between dependency tags).
	 * @param rawValue
	 * @return the default value if the converted value is null and the attribute is optional -or-
	 *         the value constructed from the given <code>rawValue</code>.
	 *  @throws RuntimeException thrown if value isn't specified but isn't optional.
	 *  @throws ClassCastException Thrown if the attribute doesn't support the value's type.
	 */
	public T getValue(Object rawValue) {
		// Null after conversion covers both a missing value and one that conversion mapped to null
		// (empty string, ignored invalid type); both fall back to the default.
		T value = convertValue(rawValue);
		if (value == null) {
			if (isOptional()) {
				// An optional attribute without a default yields null here.
				value = defaultValue;
			} else {
				// Always throws, so a required attribute never returns null.
				failOnMissingValue();
			}
		}
		return value;
	}

	/**
	 * Converts the given raw value into the specific attribute type.
	 * @param value
	 * @return null if <code>value</code> was null -or-
	 *         the value constructed from the given <code>value</code>
	 */
	abstract protected T convertValue(Object value);

	// the return type just allows to use this method in combination with "throw"
	protected RuntimeException failOnMissingValue() {
		if (name != null) {
			throw new RuntimeException(String.format("attribute '%2$s' of '%1$s' tag must be specified", tagName, name));
		} else {
			throw new RuntimeException(String.format("default attribute of '%s' tag must be specified", tagName));
		}
	}
	
	/**
	 * This method can be used by subclasses to raise a {@link ClassCastException}, in case the value must be a basic
	 * 		Groovy type, like Integer, String etc. and the given <code>value</code> is unexpected.
	 * <p>
	 * If the "withInvalidTypeToNull" flag was set for this attribute, no exception will be thrown. 
	 * </p>
	 * 
	 * @param value
	 *           the value of the attribute, which was expected to have been a basic type, but has not.
	 * @throws ClassCastException
	 *            when the value is not null and the "withInvalidTypeToNull" flag is not set.
	 */
	protected void failOnInvalidTypeIfValueIsNotNullAndInvalidTypeShouldNotBeIgnored(Object value) {
		// A null value is never an invalid type; it stays null and is handled as missing by
		// getValue.
		if (! withInvalidTypeToNull && value != null) {
			failOnInvalidType(value);
		}
	}

	// the return type just allows to use this method in combination with "throw"
	protected RuntimeException failOnInvalidType(Object value) {
		// value must be non-null here since its class name is used in the message.
		if (name != null) {
			throw new ClassCastException(String.format("attribute '%2$s' of '%1$s' tag doesn't support a value of type '%3$s'",
			      tagName, name, value.getClass().getName()));
		} else {
			throw new ClassCastException(String.format("default attribute of '%s' tag doesn't support a value of type '%s'", tagName,
				      value.getClass().getName()));
		}
	}
}
