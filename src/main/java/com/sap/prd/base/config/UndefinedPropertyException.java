/*
 * Reports that a property was not defined in a profile. It carries the property's id and the list
 * of property ids from the history stack passed in.
 */
package com.sap.prd.base.config;

import com.sap.prd.base.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Stack;

public class UndefinedPropertyException extends ProfileException {
	private static final long serialVersionUID = -973179999222213322L;
	
	private PropertyId id;
	private List<PropertyId> history;

	public UndefinedPropertyException(ProfileName profile, String name, Stack<PropertyId> history) {
		// The message lists the profile, the name and the history.
		super("property not defined:" + profile + "/" + name + " "+history);
		id = PropertyId.create(profile, name);
		// The history list is wrapped as unmodifiable, so callers of getHistory cannot change it.
		this.history = Collections.unmodifiableList(CollectionUtils.newList(history));
	}

	public UndefinedPropertyException(ProfileName profile, PropertyName name, Stack<PropertyId> history) {
		// The name is shown through asString, so a name in the current profile appears without a
		// path.
		super("property not defined:" + profile + "/" + name.asString() + " "+history);
		id = PropertyId.create(profile, name);
		this.history = Collections.unmodifiableList(CollectionUtils.newList(history));
	}

	public PropertyId getPropertyId() { 
		return id; 
	}
	
	public ProfileName getProfileName() {
		return id.getProfileName();
	}
	
	public PropertyName getPropertyName() {
		return id.getPropertyName();
	}
	
	public List<PropertyId> getHistory() {
		return history;
	}
}
