/*
 * Picks the initial configuration folder by trying candidates in order. It first tries the
 * directory named by the PRODUCTION_CONFIG_ROOT environment variable, then .config in the working
 * directory, then .config under the user.home system property, and finally .config under a HOME
 * system property. The first candidate that is an existing directory becomes a FolderSource; if
 * none exists, null is returned.
 */
package com.sap.prd.base.config.policies;

import com.google.common.base.Strings;
import com.sap.prd.base.config.Configuration;
import com.sap.prd.base.config.ConfigurationSetupPolicy;
import com.sap.prd.base.config.source.ProfileDataSource;
import com.sap.prd.base.config.sources.FolderSource;

import java.io.File;
import java.net.MalformedURLException;

public class DefaultConfigurationPolicy implements ConfigurationSetupPolicy {

    public final static String CONFIG_ROOT = "PRODUCTION_CONFIG_ROOT";

    public final static String CONFIG_DIR = ".config";

    public ProfileDataSource getInitialProfileDataSource(Configuration c) {
        ProfileDataSource start = null;
        File local = null;
        String env = System.getenv(CONFIG_ROOT);
        if (env != null) {
            local = new File(env);
        }
        // A variable that is set but does not name a directory falls through to the relative
        // .config directory.
        if ((local == null) || (!local.isDirectory())) {
            local = new File(CONFIG_DIR);
        }
        if (!local.isDirectory()) {
            String v = System.getProperty("user.home");
            if (!Strings.isNullOrEmpty(v)) {
                local = new File(new File(v), CONFIG_DIR);
            }
            if (!local.isDirectory()) {
                // HOME is read here as a system property, not as an environment variable.
                v = System.getProperty("HOME");
                if (!Strings.isNullOrEmpty(v)) {
                    local = new File(new File(v), CONFIG_DIR);
                }
            }
        }
        // A MalformedURLException is printed and the method returns null.
        if (local.isDirectory()) {
            try {
                start = new FolderSource(local);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return start;
    }
}
