/*
 * Contract for looking up the Profile that applies to a given context.
 */
package com.sap.prd.base.config.handle;

import com.sap.prd.base.config.Profile;
import com.sap.prd.base.context.ContextRelated;

public interface ProfileHandle {

	public Profile getProfile(ContextRelated context);
}
