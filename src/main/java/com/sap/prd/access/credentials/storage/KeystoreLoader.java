/*
 * Parses a stream into a KeyStore of the JVM's default type, optionally with a password. Each
 * checked keystore exception is rethrown as an IOException that keeps the original as its cause.
 */
package com.sap.prd.access.credentials.storage;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class KeystoreLoader implements Loader<KeyStore> {

	private String password;

	public KeystoreLoader(String password) {
		this.password = password;
	}

	@Override
	public KeyStore load(InputStream is) throws IOException {
		try {
			KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
			// A null password is passed as null, in which case KeyStore.load does not check the
			// store's integrity.
			ks.load(is, password == null ? null : password.toCharArray());
			return ks;
		} catch (KeyStoreException e) {
			throw new IOException("cannot load keystore: " + e, e);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("cannot load keystore: " + e, e);
		} catch (CertificateException e) {
			throw new IOException("cannot load keystore: " + e, e);
		}
	}
}
