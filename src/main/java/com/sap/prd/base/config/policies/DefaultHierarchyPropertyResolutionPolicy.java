/*
 * Resolves properties inside a single profile hierarchy in which each node knows its parent. A
 * name asked of a child is looked up in its parent after being qualified with the child's own name
 * through below. Ancestors can therefore hold settings for their descendants, and the topmost
 * ancestor's definition wins over lower ones. When nothing is found, default properties that
 * ancestors declare with a profile name pattern are tried. This happens only for local names and
 * only when the profile counts as valid. A profile is valid if it has local content or if some
 * ancestor defines properties under its relative path.
 */
package com.sap.prd.base.config.policies;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.PropertyAttributes;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.HierarchyPropertyResolutionPolicy;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.RelativePropertyDefinition;

import java.util.Set;

public class DefaultHierarchyPropertyResolutionPolicy implements HierarchyPropertyResolutionPolicy {

	/**
	 * The valid flag lets the caller allow default lookup even when this profile is not valid
	 * itself.
	 */
	public RelativePropertyDefinition resolve(ProfileHierarchyData data, boolean valid, PropertyName name) {
		ConfigAccess.log(this, "get property def [", data.getProfileName(), "]", name, "@", data.getSourceLocation());
		RelativePropertyDefinition d = hierarchyLookup(data, name);
		if (d == null) {
			ConfigAccess.log(this, "  -> not in hierarchy of [", data.getProfileName(), "] -> lookup default");
			d = determineDefault(data, valid, name);
		}
		if (d == null) {
			return null;
		}
		ConfigAccess.log(this, d);
		return d;
	}
	
	/**
	 * Performs the same search as resolve, but only checks whether a definition exists. The lookup
	 * order does not matter here, because any hit answers true.
	 */
	public boolean contains(ProfileHierarchyData data, boolean valid, PropertyName name) {
		ConfigAccess.log(this, "contains property def [", data.getProfileName(), "]", name, "@", data.getSourceLocation());
		boolean d = hierarchyContainsLookup(data, name);
		if (!d) {
			ConfigAccess.log(this, "  -> not in hierarchy of [", data.getProfileName(), "] -> lookup default");
			d = (determineDefault(data, valid, name) != null);
		}
		return d;
	}


	/**
	 * Walks upward while building the relative path. For a profile c with parent b and grandparent
	 * a, it first asks b whether any of its properties lies under CURRENT.below(c). It then asks a
	 * about that path extended with below(b).
	 */
	public boolean isValid(ProfileHierarchyData data) {
		boolean v = data.isLocalValid();
		if (v) {
			ConfigAccess.log(data, data.getProfileName(), " is valid because of local content");
		} else {
			ProfileHierarchyData p = data;
			RelativeProfileName r = RelativeProfileName.CURRENT;
			while (p.getParent() != null) {
				r = r.below(p.getProfileName().getName());
				p = p.getParent();
				if (providesPropertiesFor(p, r)) {
					return true;
				}
			}
		}
		return v;
	}

	/**
	 * Collects the names visible from data. It adds every local name of data itself. From each
	 * ancestor it adds the names whose profile part equals the accumulated path, shortened with
	 * subName. When valid, it also adds that ancestor's default properties whose pattern matches
	 * the path, under their full name.
	 */
	public void addPropertyNames(ProfileHierarchyData data, boolean valid, Set<PropertyName> propertyNames) {
		RelativeProfileName prefix = RelativeProfileName.CURRENT;
		ProfileHierarchyData p = data;
		// Validity of the starting profile widens the caller's flag for every ancestor visited.
		valid |= data.isValid();
		while (p != null) {
			if (prefix.isCurrent()) {
				propertyNames.addAll(p.getLocalPropertyNames());
			} else {
				for (PropertyName name : p.getLocalPropertyNames()) {
					if (name.getRelativeProfileName().equals(prefix)) {
						propertyNames.add(name.subName(prefix));
					}
					if (valid) {
						PropertyAttributes a = p.getLocalPropertyAttributes(name);
						if (a != null && a.isDefaultProperty() && a.getPattern().match(prefix)) {
							propertyNames.add(name);
						}
					}
				}
			}
			prefix = prefix.below(p.getProfileName().getName());
			p = p.getParent();
		}
	}

	protected boolean hierarchyContainsLookup(ProfileHierarchyData p, PropertyName name) {
		if (p.containsLocalProperty(name)) {
			return true;
		}
		if (p.getParent() != null) {
			return hierarchyContainsLookup(p.getParent(), name.below(p.getProfileName().getName()));
		}
		return false;
	}

	/**
	 * Recurses up to the root before checking locally, so an ancestor's definition takes
	 * precedence over the node's own.
	 */
	protected RelativePropertyDefinition hierarchyLookup(ProfileHierarchyData p, PropertyName name) {
		if (p.getParent() != null) {
			RelativePropertyDefinition v = hierarchyLookup(p.getParent(), name.below(p.getProfileName().getName()));
			if (v != null) {
				return v;
			}
		}
		return p.getLocalPropertyDefinition(name);
	}

	/**
	 * The path records the origin's position below p as the recursion climbs. The origin itself is
	 * skipped, so only its ancestors supply defaults, and the topmost match wins.
	 */
	protected RelativePropertyDefinition hierarchyDefaultLookup(ProfileHierarchyData origin, ProfileHierarchyData p, RelativeProfileName path, PropertyName name) {
		if (p.getParent() != null) {
			RelativePropertyDefinition v = hierarchyDefaultLookup(origin, p.getParent(), path.below(p.getProfileName().getName()), name);
			if (v != null) {
				return v;
			}
		}
		if (p != origin) {
			RelativePropertyDefinition def = p.getLocalPropertyDefinition(name);
			if (def != null && def.getAttributes() != null) {
				if (def.getAttributes().isDefaultProperty()) {
					ConfigAccess.log(this, "  ->  default property in [", p.getProfileName(), "]");
					// A default only applies when its pattern matches the origin's path relative
					// to this ancestor.
					if (def.getAttributes().getPattern().match(path)) {
						// this is only a matching default property
						if (def.getProfileName().equals(p.getProfileName())) {
							// this is the correct occurence of this default property!
							// it could be that the property was returned by another Profile
							ConfigAccess.log(this, "  -> found as default property in [", p.getProfileName(), "]");
							return def;
						}
					}
				}
			}
		}
		return null;
	}

	protected RelativePropertyDefinition determineDefault(ProfileHierarchyData data, boolean valid, PropertyName name) {
		RelativePropertyDefinition d = null;
		// Only names for which isLocal holds can receive a default, and only when the caller's
		// flag or the profile itself is valid.
		if (name.isLocal() && (valid || data.isValid())) {
			d = hierarchyDefaultLookup(data, data, RelativeProfileName.CURRENT, name);
		}
		return d;
	}

	/**
	 * Returns true at the first local property whose profile part equals name.
	 */
	protected boolean providesPropertiesFor(ProfileHierarchyData data, RelativeProfileName name) {
		for (PropertyName prop : data.getLocalPropertyNames()) {
			if (name.equals(prop.getRelativeProfileName())) {
				ConfigAccess.log(data, data.getProfileName(), " supports ", name, " because of ", prop);
				return true;
			}
		}
		return false;
	}

}
