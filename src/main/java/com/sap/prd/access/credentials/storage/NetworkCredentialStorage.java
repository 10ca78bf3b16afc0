package com.sap.prd.access.credentials.storage;

import com.sap.prd.access.credentials.api.FileLocationDefinition;

/**
 * Credential storage rooted at FileLocationDefinition's network credentials directory; the default
 * source of CachedCredentialStorage.
 */
public class NetworkCredentialStorage extends DefaultCredentialStorage {

	public NetworkCredentialStorage() {
		super(FileLocationDefinition.getNetworkCredentialsDir());
	}
}
