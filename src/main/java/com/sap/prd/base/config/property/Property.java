package com.sap.prd.base.config.property;

/**
 * Interface implemented by all properties.
 * 
 */
public interface Property {

	/**
	 * Returns the current value of the property. Depending on the actual
	 * implementation of the property the value may be <code>null</code>.
	 * 
	 * @return current value (<code>null</code> possible)
	 */
	String getValue();

	/**
	 * Sets the current value of the property.
	 */
	void setValue(String value);

}
