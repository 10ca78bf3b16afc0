/*
 * Serializes a given KeyStore to a stream, protected by the optional password. Each checked
 * keystore exception is rethrown as an IOException that keeps the original as its cause, so
 * SafeFileUpdater only has to handle IOException.
 */
package com.sap.prd.access.credentials.storage;

import com.sap.prd.base.util.Check;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeystoreUpdater implements Updater {

	private KeyStore keystore;

	private String password;

	public KeystoreUpdater(KeyStore keystore, String password) {
		// The keystore is required and passed through Check.notNull; the password may be null and
		// is then passed to KeyStore.store as null.
		this.keystore = Check.notNull(keystore);
		this.password = password;
	}

	@Override
	public void store(OutputStream os) throws IOException {
		try {
			keystore.store(os, password == null ? null : password.toCharArray());
		} catch (KeyStoreException e) {
			throw new IOException("cannot store keystore: " + e, e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("cannot store keystore: " + e, e);
		} catch (CertificateException e) {
			throw new IOException("cannot store keystore: " + e, e);
		}
	}
}
