/*
 * Supplies prodpass settings: the credential access calls setup first, then reads the directory
 * key, falling back to the credentials and master pair.
 */
package com.sap.prd.base.context.credentials.config;

import com.sap.prd.base.context.ContextRelated;

import java.io.IOException;

public interface CredentialConfig extends ContextRelated {

    public static String PRODPASS_DIRECTORY = "directory";
    public static String PRODPASS_CREDENTIALS = "credentials";
    public static String PRODPASS_MASTER = "master";

    void setup(ContextRelated ctx) throws IOException;

    String getProperty(String name);
}
