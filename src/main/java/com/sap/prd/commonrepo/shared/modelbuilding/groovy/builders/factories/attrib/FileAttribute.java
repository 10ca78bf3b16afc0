/*
 * Reads an attribute as a java.io.File, taking a File object as is or building one from a trimmed
 * string obtained through a StringAttribute.
 */
package com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.attrib;

import java.io.File;

/**
 * Supports "File" attribute types.
 */
public class FileAttribute extends Attribute<File> {
	
	/**
	 * Own copy of the invalid-type setting, since the base class flag is private and
	 * convertToString must pass it on to the helper StringAttribute.
	 */
	private boolean convertInvalidTypeToNull;
	
	public FileAttribute(String tagName) {
		super(tagName);
	}
	
	public FileAttribute(String tagName, String name) {
		super(tagName, name);
	}
	
	@Override
	public FileAttribute asOptional() {
		return (FileAttribute) super.asOptional();
	}
	
	@Override
	public FileAttribute asOptional(boolean isOptional) {
		return (FileAttribute) super.asOptional(isOptional);
	}
	
	@Override
	public FileAttribute withInvalidTypeToNull() {
		convertInvalidTypeToNull = true;
		return (FileAttribute) super.withInvalidTypeToNull();
	}
	
	@Override
	public FileAttribute withDefault(File value) {
		return (FileAttribute) super.withDefault(value);
	}

	@Override
	protected File convertValue(Object value) {
		File file = null;
		
		if (value instanceof File) {
			file = (File) value;
		} else {
			// Blank or empty text yields null rather than a File, so getValue then falls back to
			// the default or fails as missing; for example " lib " becomes new File("lib").
			String string = convertToString(value);
			if (string != null) {
				file = new File(string);
			}
		}
		
		return file;
	}

	private String convertToString(Object value) {
		// file just wraps a string for the moment
		// -> use a string attribute
		StringAttribute stringAttribute = new StringAttribute(tagName, name);
		if (convertInvalidTypeToNull) {
			stringAttribute.withInvalidTypeToNull();
		}
		return stringAttribute.asOptional().withTrim().withEmptyToNull().getValue(value);
	}
}
