/*
 * Defines the basic credential type as a single shared instance, TYPE, which stores user and
 * password, identifies by either one and encrypts only the password.
 */
package com.sap.prd.access.credentials.api;

import java.util.Properties;

/**
 * Type of {@link BasicCredential}: a user, a password or both.
 */
public class BasicCredentialType extends AbstractCredentialType {

    private static final PropertySet allPropertySet = new PropertySet("user", "password");

    private static final PropertySet encryptedPropertySet = new PropertySet("password");

    public static final AbstractCredentialType TYPE = new BasicCredentialType();

    private BasicCredentialType() {
        super("Basic Credential", allPropertySet, allPropertySet, encryptedPropertySet);
    }

    @Override
    public Credential createCredential(Properties properties, ProdPassAccess prodPassAccess) {
        // A missing key gives null for that field, so properties holding only a password still
        // build a credential.
        return new BasicCredential(properties.getProperty("user"), properties.getProperty("password"));
    }

}
