/*
 * Credential storage rooted at FileLocationDefinition's local credentials directory; the default
 * cache target of CachedCredentialStorage.
 */
package com.sap.prd.access.credentials.storage;

import com.sap.prd.access.credentials.api.FileLocationDefinition;

public class LocalCredentialStorage extends DefaultCredentialStorage {

	public LocalCredentialStorage() {
		super(FileLocationDefinition.getLocalCredentialsDir());
	}
}
