/*
 * Describes an SSH key credential: a user and a private-key password kept in the base class, plus
 * public and private key file names and the File objects resolved from them. Only the names, not
 * the resolved files, are written to properties and take part in equality.
 */
package com.sap.prd.access.credentials.api;

import com.sap.prd.base.context.credentials.tools.PasswordCensor;

import java.io.File;
import java.util.Properties;

public class SSHKeyCredential extends AbstractBasicCredential {

	public static final String CLI_KEY_PUBLICKEY_CONTENT = "ssh_publickey_content";
	public static final String CLI_KEY_PRIVATEKEY_CONTENT = "ssh_privatekey_content";
	public static final String PROPERTY_KEY_PUBLICKEY_FILE = "ssh_publickey_file";
	public static final String PROPERTY_KEY_PRIVATEKEY_FILE = "ssh_privatekey_file";

	/**
	 * Names as stored in the properties, possibly relative; SSHKeyCredentialType leaves the
	 * matching File field null when a name is blank.
	 */
	private final String publicKeyFileName;
	private final String privateKeyFileName;

	private final File privateKeyFile;
	private final File publicKeyFile;

	public SSHKeyCredential(String publicKeyFileName,
			File publicKeyFile,
			String privateKeyFileName,
			File privateKeyFile,
			String privateKeyPassword,
			String user) {
		super(SSHKeyCredentialType.TYPE, user, privateKeyPassword);
		this.publicKeyFileName = publicKeyFileName;
		this.privateKeyFileName = privateKeyFileName;
		this.publicKeyFile = publicKeyFile;
		this.privateKeyFile = privateKeyFile;
	}

	public String getPublicKeyFileName() {
		return publicKeyFileName;
	}

	public String getPrivateKeyFileName() {
		return privateKeyFileName;
	}

	public File getPublicKeyFile() {
		return publicKeyFile;
	}

	public File getPrivateKeyFile() {
		return privateKeyFile;
	}

	@Override
	public String toString() {
		// The password goes through PasswordCensor so it is not printed as it stands.
		return "SSHKeyCredential [publicKeyFileName=" + publicKeyFileName
				+ ", privateKeyFileName=" + privateKeyFileName
				+ ", privateKeyPassword=" + PasswordCensor.censor(getPassword())
				+ ", user=" + getUser() + "]";
	}

	@Override
	public Properties getProperties() {
		// Null names are left out, so a credential without key files carries only the entries from
		// the base class.
		Properties props = super.getProperties();
		if (privateKeyFileName != null) {
			props.setProperty(PROPERTY_KEY_PRIVATEKEY_FILE, privateKeyFileName);
		}
		if (publicKeyFileName != null) {
			props.setProperty(PROPERTY_KEY_PUBLICKEY_FILE, publicKeyFileName);
		}
		return props;
	}

	/**
	 * Both helpers accept null: get returns null and canAccess returns false.
	 */
	public static SSHKeyCredential get(Credential c) {
		return c == null ? null : c.as(SSHKeyCredential.class);
	}

	public static boolean canAccess(Credential c) {
		return c != null && c.isA(SSHKeyCredential.class);
	}

	@Override
	boolean canBeManagedByProdPassAccess() {
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Extends the base hash with the two file names only, ignoring the resolved File objects,
		// consistent with equals.
		int result = super.hashCode();
		result = prime
				* result
				+ ((privateKeyFileName == null) ? 0 : privateKeyFileName.hashCode());
		result = prime * result
				+ ((publicKeyFileName == null) ? 0 : publicKeyFileName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The base comparison runs first, and the instanceof check then guards the cast before the
		// file names are compared, with two nulls counting as equal.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof SSHKeyCredential))
			return false;
		SSHKeyCredential other = (SSHKeyCredential) obj;
		if (privateKeyFileName == null) {
			if (other.privateKeyFileName != null)
				return false;
		} else if (!privateKeyFileName.equals(other.privateKeyFileName))
			return false;
		if (publicKeyFileName == null) {
			if (other.publicKeyFileName != null)
				return false;
		} else if (!publicKeyFileName.equals(other.publicKeyFileName))
			return false;
		return true;
	}

}
