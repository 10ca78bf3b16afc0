/*
 * Combines several hierarchy levels, tried in the order the iterable yields them, into one view. A
 * property defined directly for a level wins at once. A definition that only reaches a level as a
 * default from another profile is remembered instead. Only the first such default is kept, and it
 * is returned when no level defines the property outright. Validity is shared: if any level is
 * valid, every level is queried as valid. Null levels are skipped.
 */
package com.sap.prd.base.config.policies;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.LevelPropagationPolicy;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.RelativePropertyDefinition;

import java.util.Set;

public class DefaultLevelPropagationPolicy implements LevelPropagationPolicy {

	/**
	 * A definition counts as defaulted when it is a default property whose owning profile differs
	 * from the level that returned it.
	 */
	protected boolean isDefaulted(RelativePropertyDefinition def, ProfileHierarchyData level) {
		return def.isDefaultProperty() && !def.getProfileName().equals(level.getProfileName());
	}
	
	
	@Override
	public boolean isValid(Iterable<ProfileHierarchyData> levels) {
		for (ProfileHierarchyData l : levels) {
			if (l != null && l.isValid()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getPropertyValue(Iterable<ProfileHierarchyData> levels, boolean valid, PropertyName name) {
		RelativePropertyDefinition d = getPropertyDefinition(levels, valid, name);
		return (d == null) ? null : d.getRawValue();
	}
	

	@Override
	public RelativePropertyDefinition getPropertyDefinition(Iterable<ProfileHierarchyData> levels, boolean valid, PropertyName name) {
		// Computed once up front, so one valid level also enables default lookups in all the other
		// levels.
		valid |= isValid(levels);
		RelativePropertyDefinition def = null;
		RelativePropertyDefinition defaultValue = null;
		for (ProfileHierarchyData l : levels) {
			ConfigAccess.log(this, "  checking level " + (l == null ? null : l.getSourceLocation()));
			if (l != null && ((def = l.getPropertyDefinition(valid, name)) != null)) {
				// we have a default value if the property is defined for an upper level
				if (isDefaulted(def, l)) {
					// Only the first default is kept, so earlier levels take precedence among
					// defaults. A later direct definition still beats it.
					if (defaultValue == null) {
						ConfigAccess.log(this, "  remember default in level " + l.getSourceLocation());
						defaultValue = def;
						continue;
					} 
					ConfigAccess.log(this, "  ignore lower default in level " + l.getSourceLocation());
				} else {
					ConfigAccess.log(this, "  found in level " + l.getSourceLocation());
					return def;
				}
			}
		}
		return defaultValue;
	}

	@Override
	public boolean containsProperty(Iterable<ProfileHierarchyData> levels, boolean valid, PropertyName name) {
		// Unlike getPropertyDefinition, this method counts a defaulted hit the same as a direct
		// one.
		valid |= isValid(levels);
		boolean def = false;
		for (ProfileHierarchyData l : levels) {
			ConfigAccess.log(this, "  checking level " + (l == null ? null : l.getSourceLocation()));
			if (l != null && (def = l.containsProperty(valid, name))) {
				ConfigAccess.log(this, "  found in level " + l.getSourceLocation());
				return def;
			}
		}
		return def;
	}

	/**
	 * Every non-null level adds its names to the same caller-supplied set.
	 */
	@Override
	public void addPropertyNames(Iterable<ProfileHierarchyData> levels, boolean valid, RelativeProfileName path, Set<PropertyName> propertyNames) {
		valid |= isValid(levels);
		for (ProfileHierarchyData l : levels) {
			ConfigAccess.log(this, "  checking level " + (l == null ? null : l.getSourceLocation()));
			if (l != null) {
				l.addPropertyNames(valid, path, propertyNames);
			}
		}
	}

}
