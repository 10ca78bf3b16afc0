/*
 * Defines the single SSH key credential type: which property keys belong to it, which identify it,
 * which one is encrypted, and how a Properties set becomes an SSHKeyCredential. Relative key file
 * names are resolved through the storage of the ProdPassAccess that asks for the credential.
 */
package com.sap.prd.access.credentials.api;

import com.sap.prd.base.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class SSHKeyCredentialType extends AbstractCredentialType {

    /**
     * All four keys a stored SSH credential may carry; only 'password' is listed as encrypted, so
     * ProdPassAccess decrypts and encrypts only that value.
     */
    private static final PropertySet allPropertySet = new PropertySet(SSHKeyCredential.PROPERTY_KEY_PUBLICKEY_FILE,
            SSHKeyCredential.PROPERTY_KEY_PRIVATEKEY_FILE, "password", "user");

    private static final PropertySet identPropertySet = new PropertySet(SSHKeyCredential.PROPERTY_KEY_PRIVATEKEY_FILE,
            SSHKeyCredential.PROPERTY_KEY_PUBLICKEY_FILE);

    private static final PropertySet encryptedPropertySet = new PropertySet("password");

    public static final AbstractCredentialType TYPE = new SSHKeyCredentialType();

    private SSHKeyCredentialType() {
        super("SSH Key Credential", allPropertySet, identPropertySet, encryptedPropertySet);
    }

    /**
     * Routes through ProdPassAccess.createCredential, so a braced password is decrypted and the
     * first matching type builds the result. Each argument must be non-null because Properties
     * rejects null values.
     */
    public static SSHKeyCredential createSSHKeyCredential(final ProdPassAccess prodPassAccess,
            final String publicKeyFileName, final String privateKeyFileName, final String privateKeyPassword,
            final String user) throws IOException {

        Properties properties = new Properties();

        properties.put(SSHKeyCredential.PROPERTY_KEY_PRIVATEKEY_FILE, privateKeyFileName);
        properties.put(SSHKeyCredential.PROPERTY_KEY_PUBLICKEY_FILE, publicKeyFileName);
        properties.put("password", privateKeyPassword);
        properties.put("user", user);

        return prodPassAccess.createCredential(properties).as(SSHKeyCredential.class);
    }

    @Override
    public Credential createCredential(final Properties properties, final ProdPassAccess prodPassAccess) {

        final String publicKeyFileName = properties.getProperty(SSHKeyCredential.PROPERTY_KEY_PUBLICKEY_FILE);
        final String privateKeyFileName = properties.getProperty(SSHKeyCredential.PROPERTY_KEY_PRIVATEKEY_FILE);
        final String password = properties.getProperty("password");
        final String user = properties.getProperty("user");

        File publicKeyFile = null;
        File privateKeyFile = null;
        try {
            // Blank names leave the File null instead of failing, and an IOException from
            // resolving either name becomes a CredentialCreationException.
            if (!(StringUtils.isBlank(privateKeyFileName))) {
                privateKeyFile = initFile(privateKeyFileName, prodPassAccess);
            }
            if (!(StringUtils.isBlank(publicKeyFileName))) {
                publicKeyFile = initFile(publicKeyFileName, prodPassAccess);
            }
        } catch (IOException e) {
            throw new CredentialCreationException("cannot init file", e);
        }

        return new SSHKeyCredential(publicKeyFileName, publicKeyFile, privateKeyFileName, privateKeyFile, password, user);
    }

    /**
     * Existence is not checked. A relative name such as 'id_rsa' is resolved by the storage's
     * additional-file lookup, while an absolute name, or any name when no ProdPassAccess is given,
     * becomes a plain File.
     */
    private static File initFile(String filename, ProdPassAccess ppAccess) throws IOException {
        final File file = new File(filename);
        // Do not check for is existing file
        if (ppAccess != null && !file.isAbsolute()) {
            return ppAccess.storage.getAdditionalFile(file.toString());
        } else {
            return file;
        }
    }

}
