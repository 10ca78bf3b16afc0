/*
 * Produces DefaultProfileHierarchyData nodes for the managed ProfileDataSource, each pairing a
 * name with the data and parent node handed to create.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;

public class DefaultProfileHierarchySource extends ManagedProfileHierarchySource<DefaultProfileHierarchyData> {

	public DefaultProfileHierarchySource(ProfileDataSource managed) {
		super(managed);
	}

	@Override
	protected DefaultProfileHierarchyData create(RelativeProfileName name, ProfileData data, DefaultProfileHierarchyData parent) {
		return new DefaultProfileHierarchyData(name, data, parent);
	}
}
