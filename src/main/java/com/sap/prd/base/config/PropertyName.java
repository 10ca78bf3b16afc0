/*
 * Names a property by a relative profile path plus a simple name. For example, "a/b/p" is split
 * into relative profile "a/b" and name "p". Methods move the name below a path, strip a leading
 * path off it, or resolve it against an absolute ProfileName to build a PropertyId.
 */
package com.sap.prd.base.config;

import com.google.common.base.Strings;

public class PropertyName {


	private RelativeProfileName profile;
	private String propertyName;

	public
	PropertyName(RelativeProfileName profile, String propertyName) {
		// The name is checked before the profile, so a bad name is reported even when profile is
		// null. After construction, profile is never null.
		check(propertyName);
		if (profile == null)
			throw new IllegalArgumentException("profile may not be null");
		this.profile = profile;
		this.propertyName = propertyName;
	}

	public RelativeProfileName getRelativeProfileName() {
		return profile;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean isLocal() {
		return profile.isCurrent();
	}

	public PropertyName subName(RelativeProfileName path) {
		// Strips path off the front of the relative profile. An empty path returns this unchanged,
		// and a path that is not a parent of, or equal to, the profile returns null.
		if (path.isCurrent())
			return this;
		if (!path.isParentOrEqual(getRelativeProfileName()))
			return null;
		return new PropertyName(path.getRelative(profile), propertyName);
	}
	
	public PropertyName below(String path) {
		// A null path is treated like the current path and returns this unchanged.
		if (path == null)
			return this;
		RelativeProfileName r = RelativeProfileName.create(path);
		return below(r);
	}
	
	public PropertyName below(RelativeProfileName path) {
		if (path == null)
			return this;
		if (path.isCurrent())
			return this;
		// Resolves the relative profile below path, and the simple name stays the same.
		return new PropertyName(path.getProfileName(profile), propertyName);
	}
	
	public PropertyId normalize(ProfileName prof) {
		// Resolves the relative profile against prof, then builds the id from the result and the
		// simple name.
		return PropertyId.create(prof.getProfileName(this.profile), getPropertyName());
	}
	
	public PropertyId normalize() {
		return normalize(ProfileName.ROOT);
	}
	
	public PropertyId getPropertyId(ProfileName prof) {
		return PropertyId.create(prof, this);
	}

	public String toString() {
		return "["+profile+"]"+propertyName;
	}

	public String asString() {
		// A name in the current profile is written without a path. Otherwise the profile and the
		// name are joined with "/".
		if(profile.isCurrent())
			return propertyName;
		else
			return profile+"/"+propertyName;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((profile == null) ? 0 : profile.hashCode());
		result = prime * result
				+ ((propertyName == null) ? 0 : propertyName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PropertyName other = (PropertyName) obj;
		if (profile == null) {
			if (other.profile != null)
				return false;
		} else if (!profile.equals(other.profile))
			return false;
		if (propertyName == null) {
			if (other.propertyName != null)
				return false;
		} else if (!propertyName.equals(other.propertyName))
			return false;
		return true;
	}

	private static void check(String name) {
		// Rejects null, empty and leading-"/" names. A trailing "/" in create leaves an empty
		// name, which is rejected here.
		if(Strings.isNullOrEmpty(name)) {
			throw new IllegalArgumentException("illegal property name: " + name);
		}
		if(name.startsWith("/")) {
			throw new IllegalArgumentException("illegal property name: " + name);
		}
	}

	public static PropertyName create(String name) {
		// Splits at the last "/". No "/" means the current profile, and a "/" at index 0 is
		// rejected.
		int ix = name.lastIndexOf("/");

		if(ix == 0) {
			throw new IllegalArgumentException("illegal property name: " + name);
		}
		if(ix > 0)
			return new PropertyName(RelativeProfileName.create(name.substring(0,ix)), name.substring(ix+1));
		else {
			return new PropertyName(RelativeProfileName.CURRENT, name);
		}
	}

}
