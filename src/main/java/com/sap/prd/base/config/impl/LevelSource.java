package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.RelativePropertyDefinition;

import java.io.IOException;
import java.util.Set;

/**
 * Special composite for levels telling property resolution to continue at next lower profile level
 * if not found or undefined at current profile level.
 * <p>
 * Level profile data will be created at {@link #create(RelativeProfileName, ProfileData, LevelProfileData)}
 * of type {@link LevelProfileData}, providing proper level resolution strategies.
 * <p>
 * This composite does not declare new property names.
 */
public class LevelSource extends ManagedProfileHierarchySource<LevelSource.LevelProfileData> {

	private LevelSource nextLevel;

	/**
	 * Create level composite using given managed profile data provider.
	 * 
	 * @param level
	 *            data
	 */
	public LevelSource(ProfileDataSource level) {
		super(level);
	}

	/**
	 * Create level composite with given level and put as previous level at next level. In effect
	 * this class maintains a linked list of levels.
	 * 
	 * @param level
	 *            data
	 * @param previous
	 *            level instance
	 */
	public LevelSource(ProfileDataSource level, LevelSource previous) {
		this(level);
		// Inserts this level directly after previous in the linked list, keeping previous's old
		// successor as ours.
		this.nextLevel = previous.getNextLevel();
		previous.nextLevel = this;
	}

	public LevelSource getNextLevel() {
		return nextLevel;
	}

	@Override
	protected LevelProfileData create(RelativeProfileName name, ProfileData data, LevelProfileData parent) {
		ConfigAccess.log(this, "create level: ", name, "@", getURI());
		return new LevelProfileData(name, data, parent);
	}

	/**
	 * Level profile data implementing level resolution.
	 */
	public class LevelProfileData extends DefaultProfileHierarchyData {

		public LevelProfileData(RelativeProfileName name, ProfileData data, ProfileHierarchyData parent) {
			super(name, data, parent);
		}

		/**
		 * Provide full hierarchy validation use lower level if current level is not valid.
		 */
		@Override
		public boolean isValid() {
			// Valid if this level or any lower level is valid.
			if (super.isValid()) {
				return true;
			}
			if (nextLevel != null) {
				try {
					return getNextLevel().isValid();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * Resolve property: default properties of upper hierarchy use non default values from lower
		 * levels
		 * <p>
		 * <table>
		 * <caption>Property Resolution: </caption>
		 * <tr>
		 * <th>#</th>
		 * <th>Level</th>
		 * <th>Value</th>
		 * <th>Default</th>
		 * <th>Resolved</th>
		 * </tr>
		 * <tr>
		 * <td>1</td>
		 * <td>L</td>
		 * <td>v1</td>
		 * <td>false</td>
		 * <td>v1</td>
		 * </tr>
		 * <tr>
		 * <td>2</td>
		 * <td>L + n</td>
		 * <td>v2</td>
		 * <td>true</td>
		 * <td>v2</td>
		 * </tr>
		 * <tr>
		 * <td>3</td>
		 * <td>L + n + m</td>
		 * <td>v3</td>
		 * <td>true</td>
		 * <td>v2 - lower default over upper one</td>
		 * </tr>
		 * <tr>
		 * <td>4</td>
		 * <td>L + n + m</td>
		 * <td>v3</td>
		 * <td>true</td>
		 * <td>v3 - no lower default -> use upper level value</td>
		 * </tr>
		 * </table>
		 */
		@Override
		public RelativePropertyDefinition getPropertyDefinition(boolean valid, PropertyName name) {
			RelativePropertyDefinition lower = null;
			// Definitions that are defaulted from another profile are provisional; a non-default
			// from a lower level wins over them.
			RelativePropertyDefinition def = super.getPropertyDefinition(valid, name);
			// Notice that the first level(L) lower valid still indicates 
			// the original provider valid
			if (def != null) {
				// resolved?
				if (!isDefaulted(def)) {
					// non default defined at lower level
					// "2" - still valid - use this one
					ConfigAccess.log(this, "  use non-default in current level");
					return def;
				}
				// not valid or defaulted => use upper level if any
				// - use lower default but only if not empty
				ConfigAccess.log(this, "  found as default in current level -> try next level first");
			}
			if (nextLevel != null) {
				try {
					ConfigAccess.log(this, "  continue with lower level");
					// Validity of this level is carried down, so a lower level may resolve once
					// any upper level is valid.
					lower = getNextLevel().getPropertyDefinition(valid || super.isValid(), name);
					if (lower != null) {
						// "2" non default but no lower
						if (!isDefaulted(lower)) {
							ConfigAccess.log(this, "  use non-default in lower layer");
							return lower;
						}
						// "2" no upper => return lower (might be default
						// as well)
						// "3" default in current and default in lower
						// layers => lower default over upper one
						ConfigAccess.log(this, "  use default in lower layer");
						return lower;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				ConfigAccess.log(this, "  no lower level");
			}
			if (def != null) {
				ConfigAccess.log(this, "  use default in current level");
			}
			// Nothing lower: the current level's default, or null.
			return def;
		}

		protected boolean isDefaulted(RelativePropertyDefinition def) {
			// A default declared by this very profile counts as its own value, not a default.
			return def.isDefaultProperty() && !def.getProfileName().equals(getProfileName());
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.prd.base.config.impl.AbstractProfileHierarchyData#containsProperty(boolean,
		 *      com.sap.prd.base.config.PropertyName)
		 */
		@Override
		public boolean containsProperty(boolean valid, PropertyName name) {
			if (super.containsProperty(valid, name)) {
				ConfigAccess.log(this, "  found in current level");
				return true;
			}
			if (nextLevel != null) {
				try {
					ConfigAccess.log(this, "  continue with lower level");
					// Same validity carry-over as in getPropertyDefinition.
					return getNextLevel().containsProperty(valid || super.isValid(), name);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see com.sap.prd.base.config.impl.AbstractProfileHierarchyData#addPropertyNames(boolean,
		 *      com.sap.prd.base.config.RelativeProfileName, java.util.Set)
		 */
		@Override
		public void addPropertyNames(boolean valid, RelativeProfileName prefix, Set<PropertyName> propertyNames) {
			ConfigAccess.log(this, "add names ", getProfileName(), "@", getSourceLocation());
			super.addPropertyNames(valid, prefix, propertyNames);
			try {
				LevelProfileData d = getNextLevel();
				if (d != null) {
					ConfigAccess.log(this, " continue lower level");
					// Names from all lower levels accumulate into the same set; duplicates
					// collapse.
					d.addPropertyNames(valid || super.isValid(), prefix, propertyNames);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public LevelSource getLevel() {
			return LevelSource.this;
		}

		public LevelProfileData getNextLevel() throws IOException {
			// The same profile name is looked up in the next level; null at the last level.
			return nextLevel == null ? null : nextLevel.get(getProfileName());
		}
	}
}
