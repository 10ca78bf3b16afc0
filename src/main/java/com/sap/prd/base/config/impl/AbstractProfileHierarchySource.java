/*
 * Specializes the parent-first hierarchical profile cache to relative profile names and exposes it
 * as a ProfileHierarchySource.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileHierarchyData;
import com.sap.prd.base.config.source.ProfileHierarchySource;

public abstract class AbstractProfileHierarchySource<P extends ProfileHierarchyData> extends
		AbstractHierarchicalProfileContainer<P, RelativeProfileName> implements ProfileHierarchySource {

}
