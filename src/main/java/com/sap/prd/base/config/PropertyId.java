/*
 * Identifies a property by its profile name and property name.
 */
package com.sap.prd.base.config;

public class PropertyId extends AbstractPropertyId<PropertyId,ProfileName>  {

	private PropertyId(ProfileName profile, String propertyName) {
		super(profile,propertyName);
	}
	
	private PropertyId(ProfileName profile, PropertyName propertyName) {
		super(profile, propertyName);
	}

	@Override
	protected PropertyId _create(ProfileName name, String sub) {
		return new PropertyId(name, sub);
	}
	
	@Override
	public String asString() {
		// For the root profile, the profile name's string form is put in front of the inherited
		// string.
		if(getProfileName().isRoot())
			return this.getProfileName()+super.asString();
		else
			return super.asString();
	}
	public static PropertyId create(String id) {
		// Splits at the last "/". "/x" gives ROOT and "x", and "a/b/x" gives profile "a/b" and
		// property "x". A string with no "/" is rejected.
		int ix = id.lastIndexOf("/");
		
		if(ix >= 0) {
			if(ix == 0)
				return new PropertyId(ProfileName.ROOT, id.substring(1));
			return new PropertyId(ProfileName.create(id.substring(0,ix)), id.substring(ix+1));
		} else {
			throw new IllegalArgumentException("illegal property id: "+id);
		}
	}
	
	public static PropertyId create(ProfileName base, String rel) {
		// rel is parsed as a PropertyName, so "sub/p" keeps "sub" as a relative profile part.
		return create(base, PropertyName.create(rel));
	}
	public static PropertyId create(ProfileName base, PropertyName n) {
		// A null base means the root profile.
		if(base == null)
			base = ProfileName.ROOT;
		return new PropertyId(base, n);
	}
}
