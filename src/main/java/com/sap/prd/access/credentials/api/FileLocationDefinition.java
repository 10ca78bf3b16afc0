package com.sap.prd.access.credentials.api;

import java.io.File;

/**
 * Locations of the credential folders, each taken from a system property or else an environment
 * variable: the local folder (default: ".prodpassaccess" in the user's home) and the network folder
 * that the local one caches when it exists (default: none).
 */
public class FileLocationDefinition {

    public static final String LOCAL_DIR_PROPERTY = "prodpassaccess.local.dir";
    public static final String LOCAL_DIR_ENV = "PRODPASSACCESS_LOCAL_DIR";
    public static final String NETWORK_DIR_PROPERTY = "prodpassaccess.network.dir";
    public static final String NETWORK_DIR_ENV = "PRODPASSACCESS_NETWORK_DIR";

    public static File getLocalCredentialsDir() {
        String dir = getSetting(LOCAL_DIR_PROPERTY, LOCAL_DIR_ENV);
        // Without a setting the folder is ".prodpassaccess" under user.home, whether or not it
        // exists.
        return dir != null ? new File(dir) : new File(System.getProperty("user.home"), ".prodpassaccess");
    }

    /**
     * Without a setting the empty path is returned, which is no directory.
     */
    public static File getNetworkCredentialsDir() {
        String dir = getSetting(NETWORK_DIR_PROPERTY, NETWORK_DIR_ENV);
        return new File(dir != null ? dir : "");
    }

    /**
     * The system property wins over the environment variable, and an empty value counts as unset.
     * For example, an empty property still falls through to the variable.
     */
    private static String getSetting(String property, String env) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.isEmpty() ? null : value;
    }

}
