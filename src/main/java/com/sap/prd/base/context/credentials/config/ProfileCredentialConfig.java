/*
 * Reads prodpass settings from the configuration profile named after the CredentialAccess class.
 * setup must run before getProperty, which reads that profile's property, and getContext returns
 * the stored configuration, so both depend on that call.
 */
package com.sap.prd.base.context.credentials.config;

import com.sap.prd.base.config.Configuration;
import com.sap.prd.base.config.Profile;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.base.context.credentials.CredentialAccess;

import java.io.IOException;

public class ProfileCredentialConfig implements CredentialConfig {

    private Profile profile;
    private Configuration config;

    public void setup(ContextRelated ctx) throws IOException {
        config = Configuration.get(ctx);
        profile = config.getProfile(CredentialAccess.class);
        System.out.println("credentials: found configuration profile "+ profile.getName());
    }

    /**
     * Returns null until setup has stored the configuration.
     */
    public Context getContext() {
        return config;
    }

    public String getProperty(String name) {
        return profile.getProperty(name);
    }
}
