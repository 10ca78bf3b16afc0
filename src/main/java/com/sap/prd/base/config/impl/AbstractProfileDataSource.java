/*
 * Binds the flat, create-on-first-use profile cache keyed by RelativeProfileName to the
 * ProfileDataSource interface.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.config.source.ProfileDataSource;

public abstract class AbstractProfileDataSource<P extends ProfileData> extends AbstractProfileProvider<P, RelativeProfileName>
		implements ProfileDataSource {
}
