/*
 * Variant of LevelSource whose nodes are DependendLevelProfileData instead of LevelProfileData.
 * The second constructor inserts the new level directly after the given one in the chain of
 * levels.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.source.ProfileHierarchyData;

/**
 * Level source whose profiles only count as locally valid if they contain properties.
 */
public class DependendLevelSource extends LevelSource {

	public DependendLevelSource(ProfileDataSource level) {
		super(level);
	}

	public DependendLevelSource(ProfileDataSource level, DependendLevelSource previous) {
		super(level, previous);
	}

	@Override
	protected LevelProfileData create(RelativeProfileName name, ProfileData data, LevelProfileData parent) {
		ConfigAccess.log(this, "create level: ", name, "@", getURI());
		// Overriding create makes every node of this source use the stricter validity rule below.
		return new DependendLevelProfileData(name, data, parent);
	}

	public class DependendLevelProfileData extends LevelProfileData {

		public DependendLevelProfileData(RelativeProfileName name, ProfileData data, ProfileHierarchyData parent) {
			super(name, data, parent);
		}

		@Override
		public boolean isLocalValid() {
			ProfileData d = getProfileData();
			// Stricter than the inherited check: data that exists but reports isEmpty also counts
			// as locally invalid.
			return d != null && !d.isEmpty();
		}
	}
}
