package com.sap.prd.base.config;

import com.sap.prd.base.context.ContextRelated;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
 * Named node of configuration data whose property values are evaluated when read.
 */
public interface Profile extends ContextRelated, Iterable<PropertyName> {

	/**
	 * Return the name of this profile.
	 * 
	 * @return the profile name
	 */
	public ProfileName getName();

	/**
	 * Return the parent profile; may be null if this is the root node.
	 * 
	 * @return the parent profile
	 * @throws IOException
	 */
	public Profile getParent() throws IOException;

	/**
	 * Return the value of a property as String, evaluating the properties
	 * subject to <code>profile.evaluate()</code>.
	 * 
	 * @param name
	 * @return the property value
	 */
	public String getProperty(String name);

	/**
	 * Return the value of a property as String, evaluating the properties
	 * subject to <code>profile.evaluate()</code>.
	 * 
	 * @param name
	 * @return the property value
	 */
	public String getProperty(PropertyName name);

	/**
	 * Returns an object bound to this profile and the name, without reading the value yet.
	 */
	public ProfileProperty getProfileProperty(String name);

	public ProfileProperty getProfileProperty(PropertyName name);

	/**
	 * Returns the property value as held by the evaluated data instead of a plain string.
	 */
	public PropertyValue getPropertyValue(String name);

	public PropertyValue getPropertyValue(PropertyName name);

	/**
	 * Return a set of property names in this profile.
	 * 
	 * @return the property names
	 */
	public Set<PropertyName> getPropertyNames();

	/**
	 * Return a Properties object; values are evaluated as in getProperty of
	 * this profile (evaluate is applied).
	 * 
	 * @return the properties
	 */
	public Properties getProperties();

	/**
	 * Set the value of a property in memory. This value overrides values loaded
	 * from external sources.
	 * 
	 * @param name
	 * @param value
	 */
	public String setProperty(String name, String value);

	/**
	 * Set the value of a property in memory. This value overrides values loaded
	 * from external sources.
	 * 
	 * @param name
	 * @param value
	 */
	public String setProperty(PropertyName name, String value);

	/**
	 * Resolves the name against this profile, or against the root if it starts with "/"; an
	 * invalid name throws IllegalArgumentException.
	 */
	public Profile getProfile(String name) throws IOException;

	/**
	 * Appends the components of the relative name to this profile's name.
	 */
	public Profile getProfile(RelativeProfileName name) throws IOException;

	/**
	 * Evaluate an expression with properties contained in this profile.
	 * 
	 * @param expression
	 * @return the evaluated expression
	 */
	public String evaluate(String expression);

	/**
	 * Return the value of a property as profile
	 * 
	 * @param name
	 * @return the profile named by the property value
	 * @throws IOException
	 */
	public Profile getProfileByProperty(String name) throws IOException;

	/**
	 * Return the value of a property as profile
	 * 
	 * @param name
	 * @return the profile named by the property value
	 * @throws IOException
	 */
	public Profile getProfileByProperty(PropertyName name) throws IOException;
}
