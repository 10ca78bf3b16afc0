/*
 * Strategy that supplies the first local data source level when a Configuration sets itself up.
 */
package com.sap.prd.base.config;

import com.sap.prd.base.config.source.ProfileDataSource;

public interface ConfigurationSetupPolicy {
    ProfileDataSource getInitialProfileDataSource(Configuration ctx);
}
