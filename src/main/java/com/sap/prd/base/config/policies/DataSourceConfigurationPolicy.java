/*
 * Setup policy that always returns the source given to its constructor as the initial profile data
 * source. The configuration argument is ignored, and a null source is passed through as is.
 */
package com.sap.prd.base.config.policies;

import com.sap.prd.base.config.Configuration;
import com.sap.prd.base.config.ConfigurationSetupPolicy;
import com.sap.prd.base.config.source.ProfileDataSource;

public class DataSourceConfigurationPolicy implements ConfigurationSetupPolicy {

    private ProfileDataSource source;

    public DataSourceConfigurationPolicy(ProfileDataSource source) {
        this.source = source;
    }

    public ProfileDataSource getInitialProfileDataSource(Configuration c) {
        return source;
    }

}
