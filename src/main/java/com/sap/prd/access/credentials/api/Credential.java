package com.sap.prd.access.credentials.api;

import java.io.IOException;
import java.util.Properties;

/**
 * A credential of some {@link CredentialType}; its properties are what a provider stores for a
 * purpose.
 */
public abstract class Credential {

    private final CredentialType type;

    protected Credential(CredentialType type) {
        this.type = type;
    }

    public CredentialType getType() {
        return type;
    }

    /**
     * The stored form: one entry per field that is set, keyed by the type's property names.
     */
    public abstract Properties getProperties();

    /**
     * This is an instance test, so an instance of a subclass of the given class also counts.
     */
    public <T extends Credential> boolean isA(Class<T> clazz) {
        return clazz.isInstance(this);
    }

    /**
     * Returns this credential as the given class, or null when it is no such credential.
     */
    public <T extends Credential> T as(Class<T> clazz) {
        // A cast to a superclass or interface also succeeds, for the same reason as isA.
        return isA(clazz) ? clazz.cast(this) : null;
    }

    /**
     * Only credentials that say so may be written by {@link ProdPassAccess}.
     */
    boolean canBeManagedByProdPassAccess() {
        return false;
    }

    /**
     * Writes what the credential keeps beside the properties file; nothing by default.
     */
    protected void storeAdditional(ProdPassAccess access) throws IOException {
    }

}
