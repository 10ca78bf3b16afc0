/*
 * Wraps profile data so that its reported name is resolved against a fixed base name; all other
 * reads go to the wrapped data.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;

public class MappedProfileDataWrapper extends ProfileDataWrapper {

	private RelativeProfileName base;
	
    public MappedProfileDataWrapper(RelativeProfileName base, ProfileData data) {
		super(data);
		this.base = base;
	}


	/**
	 * Passes the wrapped profile name through base.getProfileName.
	 */
	@Override
	public RelativeProfileName getProfileName() {
		return base.getProfileName(super.getProfileName());
	}


	
}
