/*
 * Keeps credentials in an in-memory map keyed by purpose, so nothing is persisted and a purpose
 * that was never set returns null.
 */
package com.sap.prd.access.credentials.api;

import com.sap.prd.base.util.CollectionUtils;

import java.io.IOException;
import java.util.Map;

public class MemoryCredentialProvider implements CredentialProvider {


    private Map<String, Credential> localCredentials = CollectionUtils.newMap();

    public Credential getCredential(String purpose) throws IOException {
        return localCredentials.get(purpose);
    }

    public void setCredential(final String purpose, final Credential credential) throws IOException {
        // A null credential removes the purpose's entry instead of storing null.
        if (credential == null) {
            localCredentials.remove(purpose);
        } else {
            localCredentials.put(purpose, credential);
        }
    }

}
