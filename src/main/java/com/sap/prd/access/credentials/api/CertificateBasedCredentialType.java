package com.sap.prd.access.credentials.api;

import com.sap.prd.access.credentials.storage.KeystoreLoader;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Properties;

/**
 * Type of a credential held in a keystore file beside the credentials file; the keystore's
 * password is stored encrypted.
 */
public class CertificateBasedCredentialType extends AbstractCredentialType {

    public static final String PROPERTY_KEY_KEYSTORE_FILE = "keystore_file";
    public static final String PROPERTY_KEY_KEYSTORE_PASSWORD = "keystore_password";

    private static final PropertySet allPropertySet = new PropertySet(PROPERTY_KEY_KEYSTORE_FILE,
            PROPERTY_KEY_KEYSTORE_PASSWORD);

    /**
     * Only the keystore file name identifies this type; a keystore password entry alone does not
     * match it.
     */
    private static final PropertySet identPropertySet = new PropertySet(PROPERTY_KEY_KEYSTORE_FILE);

    private static final PropertySet encryptedPropertySet = new PropertySet(PROPERTY_KEY_KEYSTORE_PASSWORD);

    public static final AbstractCredentialType TYPE = new CertificateBasedCredentialType();

    private CertificateBasedCredentialType() {
        super("Certificate Based Credential", allPropertySet, identPropertySet, encryptedPropertySet);
    }

    /**
     * Loads the keystore named by the properties from the access object's storage.
     */
    @Override
    public Credential createCredential(Properties properties, ProdPassAccess prodPassAccess) throws IOException {
        // The access object must not be null here, because the keystore is read through its
        // storage; the password reaches the loader in clear text.
        KeyStore keystore = prodPassAccess.storage.loadAdditional(properties.getProperty(PROPERTY_KEY_KEYSTORE_FILE),
                new KeystoreLoader(properties.getProperty(PROPERTY_KEY_KEYSTORE_PASSWORD)));
        return new KeystoreCredential(properties, keystore);
    }

    /**
     * Credential whose keys are in a keystore; it is not written by {@link ProdPassAccess}.
     */
    public static class KeystoreCredential extends Credential {

        private final Properties properties;
        private final KeyStore keystore;

        /**
         * The given properties are kept as the stored form; canBeManagedByProdPassAccess keeps its
         * default of false.
         */
        KeystoreCredential(Properties properties, KeyStore keystore) {
            super(TYPE);
            this.properties = properties;
            this.keystore = keystore;
        }

        public KeyStore getKeyStore() {
            return keystore;
        }

        @Override
        public Properties getProperties() {
            // A fresh copy on each call, so a caller changing the result does not change the kept
            // properties.
            Properties props = new Properties();
            props.putAll(properties);
            return props;
        }
    }

}
