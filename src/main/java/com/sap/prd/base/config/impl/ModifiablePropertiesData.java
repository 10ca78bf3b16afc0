/*
 * Extends properties-backed profile data with setters that change its value and attribute maps
 * after construction.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.SourceLocation;

import java.util.Properties;

public class ModifiablePropertiesData extends PropertiesData {

	public ModifiablePropertiesData(RelativeProfileName name, Properties properties, SourceLocation location) {
		super(name, properties, location);
	}

	/**
	 * Overwrites any earlier value stored under the same name and leaves that name's attributes
	 * unchanged.
	 */
	public void setProperty(PropertyName name, String value) {
		properties.put(name, value);
	}

	/**
	 * Attributes can only be attached to a property that already has a value, so set the value
	 * first. Otherwise an IllegalArgumentException is thrown.
	 */
	public void setPropertyAttributes(PropertyName name, PropertyAttributes attributes) {
		if(! this.properties.containsKey(name)) {
			throw new IllegalArgumentException("property " + name + " not set");
		}
		this.attributes.put(name, attributes);
	}
	
	
}
