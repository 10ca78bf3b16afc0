package com.sap.prd.access.credentials.api;

import java.io.IOException;

/**
 * Source of credentials by purpose.
 */
public interface CredentialProvider {

    /**
     * Returns the credential of the purpose, or null when there is none.
     */
    Credential getCredential(String purpose) throws IOException;

    /**
     * Sets the credential of the purpose; a null credential removes it.
     */
    void setCredential(String purpose, Credential credential) throws IOException;

}
