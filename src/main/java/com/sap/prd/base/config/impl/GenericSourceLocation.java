package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.SourceLocation;

/**
 * Location of data that has no URL, given by a kind (such as "resource" or "environment") and a
 * name within that kind.
 */
public class GenericSourceLocation implements SourceLocation {

	private String type;
	private String name;

	public GenericSourceLocation(String type, String name) {
		this.type = type;
		this.name = name;
	}

	@Override
	public String toString() {
		// Prints as "type:name", e.g. "resource:vm/.profile" for a class loader resource.
		return type + ":" + name;
	}
}
