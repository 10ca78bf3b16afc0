/*
 * Models profile paths relative to the current profile, as a chain of components that starts at
 * CURRENT. It has the same structure as ProfileNamePattern, but strings are parsed with
 * stdCompCheck, not with the wildcard-aware check. New children are made through the private
 * factory or _createRelative.
 */
package com.sap.prd.base.config;

public class RelativeProfileName extends AbstractProfileName<RelativeProfileName, RelativeProfileName> {
	
	/**
	 * Empty relative path, with no parent and "." as both name and path.
	 */
	public final static RelativeProfileName CURRENT = new RelativeProfileName();

	private RelativeProfileName() {
		super(null, ".", ".");
	}
	
	RelativeProfileName(RelativeProfileName parent, String name) {
		// A null parent becomes CURRENT. A child of a top-level parent has only its own name as
		// its path; deeper children are joined to the parent's string form with "/".
		super(parent == null ? CURRENT : parent, name, parent == null || parent.isTopLevel() ? name : parent.toString()+"/"+name);
	}

	public boolean isCurrent() {
		return isTopLevel();
	}

	public RelativeProfileName below(String comp) {
		// The path parsed from comp is the receiver, and this path is handed to an inherited
		// getProfileName overload.
		return create(comp).getProfileName(this);
	}
	
	@Override
	public RelativeProfileName getProfileName(String relative) {
		return normalize(this,  relative, stdCompCheck, factory);
	}
	
	@Override
	protected Factory<RelativeProfileName> factory() {
		return factory;
	}
	
	@Override
	protected RelativeProfileName _createRelative(RelativeProfileName name, String subname) {
		// A null name yields CURRENT.
		if(name == null)
			return CURRENT;
		return new RelativeProfileName(name, subname);
	}
	
	private static class RelativeProfileNameFactory implements Factory<RelativeProfileName> {
		public RelativeProfileName create(RelativeProfileName parent, String name) {
			return new RelativeProfileName(parent, name);
		}
	}
	
	private static final RelativeProfileNameFactory factory = new RelativeProfileNameFactory();

	public static RelativeProfileName create(String name) {
		return normalize(CURRENT, name, stdCompCheck, factory);
	}


}
