/*
 * Reads and writes credentials stored as purpose-prefixed entries such as 'db.user' in a
 * properties file, decrypting and encrypting secret fields with the Plexus cipher under a master
 * password read from a separate security file. A lookup loads the file and cuts out the entries
 * for one purpose. The first supported credential type whose keys match then builds the credential
 * from the decrypted values, and the credential is written back so any plaintext secret ends up
 * encrypted. Storing goes through the same rewrite path, which removes the purpose's old entries,
 * reuses unchanged ciphertext and persists only when the properties actually differ. All file
 * access goes through the CredentialPersistence chosen by the constructor.
 */
package com.sap.prd.access.credentials.api;

import com.google.common.base.Strings;
import com.sap.prd.access.credentials.storage.CachedCredentialStorage;
import com.sap.prd.access.credentials.storage.CredentialPersistence;
import com.sap.prd.access.credentials.storage.CredentialStorage;
import com.sap.prd.access.credentials.storage.DefaultCredentialStorage;
import com.sap.prd.access.credentials.storage.LocalCredentialStorage;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.util.Check;
import com.sap.prd.base.util.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.codehaus.plexus.util.IOUtil;
import org.sonatype.plexus.components.cipher.DefaultPlexusCipher;
import org.sonatype.plexus.components.cipher.PlexusCipherException;
import org.sonatype.plexus.components.sec.dispatcher.SecUtil;
import org.sonatype.plexus.components.sec.dispatcher.model.SettingsSecurity;

public class ProdPassAccess implements CredentialProvider {

    /**
     * Order matters: createCredential tries these types first to last and stops at the first whose
     * keys match, so earlier types take precedence.
     */
    private final List<CredentialType> supportedTypes = new ArrayList<CredentialType>();
    /**
     * Package-visible so that SSHKeyCredentialType can resolve relative key file names through it.
     */
    final CredentialPersistence storage;

    public ProdPassAccess() {
        // Picks the cached storage when the network credentials directory exists and local storage
        // otherwise; the check is made once, at construction.
        this(FileLocationDefinition.getNetworkCredentialsDir().isDirectory() ? new CachedCredentialStorage()
                : new LocalCredentialStorage());
    }

    public ProdPassAccess(File root) {
        this(new DefaultCredentialStorage(Check.notNull(root, "credential root dir required")));
    }

    public ProdPassAccess(CredentialStorage storage) {
        this(new CredentialPersistence(Check.notNull(storage, "storage required")));
    }

    /**
     * Every other constructor chains down to this one, so setup runs exactly once per instance and
     * the type list is never filled twice.
     */
    public ProdPassAccess(CredentialPersistence persistence) {
        this.storage = Check.notNull(persistence, "persistence required");
        setup();
    }

    public ProdPassAccess(File masterFile, File credentialsFile) {
        // Same as the three-file form, with the credentials file's parent directory as the
        // additional root; credentialsFile is null-checked before getParentFile is called because
        // arguments are evaluated left to right.
        this(new DefaultCredentialStorage(Check.notNull(masterFile, "masterFile not set"), Check.notNull(credentialsFile,
                "credentialsFile not set"), credentialsFile.getParentFile()));
    }

    public ProdPassAccess(File masterFile, File credentialsFile, File additionalRoot) {
        this(new DefaultCredentialStorage(Check.notNull(masterFile, "masterFile not set"), Check.notNull(credentialsFile,
                "credentialsFile not set"), additionalRoot));
    }

    private void setup() {
        supportedTypes.add(CertificateBasedCredentialType.TYPE);
        supportedTypes.add(SSHKeyCredentialType.TYPE);
        supportedTypes.add(BasicCredentialType.TYPE);
    }

    public File getMasterFile() {
        return storage.getMasterFile();
    }

    public File getCredentialsFile() {
        return storage.getCredentialsFile();
    }

    public Credential getCredential(String purpose) throws IOException {
        // The credentials file is read afresh on each call; nothing is cached here.
        return getCredential(purpose, loadProperties());
    }

    public Credential getCredential(String purpose, Properties properties) throws IOException {
        Credential credential = _getCredential(purpose, properties);
        // encode other properties
        updateCredential(properties, credential, purpose, true);
        return credential;
    }

    private Credential _getCredential(String purpose, Properties properties) throws IOException {
        Properties credprops = extractPurpose(purpose, properties);
        // No entry with the 'purpose.' prefix means the purpose is unknown, which is reported as
        // null rather than as an error.
        if (credprops.isEmpty()) {
            return null;
        } else {
            return createCredential(credprops);
        }
    }
    
    /**
     * Only the first type whose keys match is tried; if it yields null, the break ends the search
     * and null is returned instead of falling through to later types.
     */
    public Credential createCredential(Properties properties) throws IOException {
        final CredentialType.PropertySet USED_KEYS = new CredentialType.PropertySet(properties.keySet());
        for (final CredentialType type : supportedTypes) {
            if (type.matchesPropertyKeys(USED_KEYS)) {
                Credential c = type.createCredential(prepareProperties(properties, type), this);
                if (c != null) {
                    return c;
                }
                break;
            }
        }
        return null;
    }

    /**
     * Returns the input itself when the type has no encrypted fields or none of them is present.
     * Otherwise it returns a new Properties holding the decrypted fields plus copies of every
     * other entry, so the caller's object is not altered.
     */
    private Properties prepareProperties(Properties properties, final CredentialType type) throws IOException {
        CredentialType.PropertySet set = type.getEncryptedProperties();
        Properties prepared = null;
        if (set.isEmpty())
            return properties;
        for (String name : set) {
            String v = properties.getProperty(name);
            if (v != null) {
                // first decode relevant properties
                if (prepared == null) {
                    prepared = new Properties();
                }
                try {
                    prepared.setProperty(name, decryptPassword(v));
                } catch (PlexusCipherException e) {
                    throw new IllegalStateException("Cannot decode entry '" + name + "': " + v, e);
                }
            }
        }
        if (prepared == null) {
            return properties;
        }
        // add all other params
        for (Object key : properties.keySet()) {
            if (!prepared.containsKey(key)) {
                prepared.put(key, properties.get(key));
            }
        }
        return prepared;
    }

    private Properties extractPurpose(String purpose, Properties properties) {
        Properties result = new Properties();
        // Appending the dot keeps purpose 'db' from matching keys of 'db2': 'db.user' becomes
        // 'user' while 'db2.user' is ignored.
        purpose = purpose + '.';
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = entry.getKey().toString();
            if (key.startsWith(purpose)) {
                result.put(key.substring(purpose.length()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * CredentialProperties gives the loaded set a sorted key order. A missing file raises
     * FileNotFoundException, and runtime failures while parsing become an IOException naming the
     * file.
     */
    Properties loadProperties() throws IOException {
        Properties credentialProps = new CredentialProperties();
        File credentialsFile = null;
        try {
            credentialsFile = getCredentialsFile();
            if (!credentialsFile.exists()) {
                throw new FileNotFoundException("File must exist: " + credentialsFile.getAbsolutePath());
            }
            final FileInputStream fis = new FileInputStream(credentialsFile);
            try {
                credentialProps.load(fis);
            } finally {
                IOUtil.close(fis);
            }
            return credentialProps;
        } catch (IOException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new IOException("Cannot read credentials file: " + getCredentialsFile().getAbsolutePath(), e);
        }
    }

    private String getPurposeFieldName(String purpose, String field) {
        return purpose + "." + field;
    }

    /**
     * Only a non-empty value wrapped in braces counts as encrypted: '{abc}' does, while 'abc' and
     * '{abc' do not.
     */
    boolean isEncrypted(final String value) {
        return !Strings.isNullOrEmpty(value) && value.startsWith("{") && value.endsWith("}");
    }

    /**
     * Null yields null, and a value without braces is returned as it stands, so a file may mix
     * encrypted and plaintext secrets. Otherwise the master password is decrypted first and then
     * used as the key for the value.
     */
    String decryptPassword(final String encryptedPw) throws PlexusCipherException, IOException {
        if (encryptedPw == null) {
            return null;
        }
        if (!isEncrypted(encryptedPw)) {
            return encryptedPw;
        }
        final String encrypterMasterPw = getEncryptedMasterPwd();
        DefaultPlexusCipher cipher = new DefaultPlexusCipher();
        // The stored master password is itself decorated ciphertext, keyed by the fixed passphrase
        // 'settings.security'.
        final String masterPasswd = cipher.decryptDecorated(encrypterMasterPw, "settings.security");
        final String passwd = cipher.decryptDecorated(encryptedPw, masterPasswd);

        if (passwd == null) {
            // decrypted == null only for null password
            throw new IllegalStateException("Could not decode the password.");
        }
        return passwd;
    }

    /**
     * Reads the master file on every call. Any failure while reading becomes an IOException naming
     * the file, while a readable file without a master entry raises IllegalStateException.
     */
    private String getEncryptedMasterPwd() throws IOException {
        String master = null;
        String file = null;
        try {
            file = getMasterFile().getAbsolutePath();
            final SettingsSecurity sec = SecUtil.read(file, true);
            if (sec != null) {
                master = sec.getMaster();
            }
        } catch (final Exception ex) {
            throw new IOException("Cannot read master password file: " + file + ". Reason: " + ex.getMessage(), ex);
        }
        if (master == null) {
            throw new IllegalStateException("Master password is not set in the setting security file: " + file);
        }
        return master;
    }

    public void setCredential(String purpose, Credential credential) throws IOException {
        // Rejects credential kinds that report they cannot be managed here; a null credential
        // passes and ends up removing the purpose's entries.
        if (credential != null && !credential.canBeManagedByProdPassAccess()) {
            throw new IllegalArgumentException("credential " + credential + " not valid for ProdPassAccess persistence");
        }
        Properties properties = loadProperties();
        // With metaOnly false the credential may also persist extra data through storeAdditional.
        updateCredential(properties, credential, purpose, false);
    }

    private void updateCredential(Properties properties, Credential credential, String purpose, boolean metaOnly)
            throws IOException {
        Properties oldprops = new Properties();
        // This snapshot serves both to find earlier ciphertext to reuse and to detect at the end
        // whether anything changed.
        oldprops.putAll(properties);
        // delete old credential
        try {
            // Removes only the keys the existing credential reports, mapped back under the
            // 'purpose.' prefix.
            Credential old = _getCredential(purpose, properties);
            if (old != null) {
                for (Object key : old.getProperties().keySet()) {
                    if (!(key instanceof String)) {
                        throw new IllegalArgumentException("keys for credential properties must be Strings");
                    }
                    properties.remove(getPurposeFieldName(purpose, key.toString()));
                }
            }
        } catch (Exception ex) {
            // if the existing properties cannot be read then just clean up all
            // possible ones
            for (CredentialType t : supportedTypes) {
                for (String n : t.getProperties()) {
                    // When the old entry cannot be read, every property name of every supported
                    // type is removed for this purpose, which may remove more keys than the old
                    // credential had.
                    properties.remove(getPurposeFieldName(purpose, n));
                }
            }
        }
        // write new credential
        if (credential != null) {
            final Properties credprops = credential.getProperties();
            final CredentialType.PropertySet encrypted = credential.getType().getEncryptedProperties();
            for (Object prop : credprops.keySet()) {
                if (!(prop instanceof String)) {
                    throw new IllegalArgumentException("keys for credential properties must be Strings");
                }
                String name = getPurposeFieldName(purpose, prop.toString());
                String value = credprops.getProperty(prop.toString());
                // cleanup previously encrypted password
                if (!Strings.isNullOrEmpty(value) && encrypted.contains(prop.toString())) {
                    // Read from the snapshot because the same key may already have been removed
                    // from properties above.
                    String old = oldprops.getProperty(name);
                    if (old != null) {
                        try {
                            // reuse already encrypted password
                            if (isEncrypted(old) && decryptPassword(old).equals(value)) {
                                // Keeping the existing ciphertext when it decrypts to the same
                                // value leaves properties equal to the snapshot, so an unchanged
                                // password causes no write; a decryption failure falls through to
                                // fresh encryption.
                                properties.setProperty(name, old);
                                continue;
                            }
                        } catch (PlexusCipherException e) {
                            // continue
                        }
                    }
                    // encrypt new password
                    try {
                        // Empty values and fields not listed as encrypted never reach this point
                        // and are written as plain text.
                        value = encryptPassword(value);
                    } catch (PlexusCipherException e) {
                        throw new IllegalStateException("Could not encode the password.", e);
                    }
                }
                properties.setProperty(name, value);
            }
            // store additional information
            if (!metaOnly) {
                credential.storeAdditional(this);
            }
        }
        // store on changes only
        if (!properties.equals(oldprops)) {
            storage.storeCredentials(properties);
        }
    }

    /**
     * Like decryptPassword, this needs a readable master file with a master entry on every call.
     */
    private String encryptPassword(String password) throws IOException, PlexusCipherException {
        final String encrypterMasterPw = getEncryptedMasterPwd();
        DefaultPlexusCipher cipher = new DefaultPlexusCipher();
        final String masterPasswd = cipher.decryptDecorated(encrypterMasterPw, "settings.security");
        return cipher.encryptAndDecorate(password, masterPasswd);
    }

    /**
     * Reads the 'version' entry of a classpath resource. An IOException while loading becomes an
     * unchecked RuntimeException, and a missing entry returns null.
     */
    public String getVersion() {
        Properties props = new Properties();
        InputStream stream = null;
        try {
            stream = getClass().getResourceAsStream("/prodpassaccess.properties");
            props.load(stream);
        } catch (IOException e) {
            throw new RuntimeException("Exception while loading prodpassaccess.properties", e);
        } finally {
            IOUtils.close(stream);
        }
        return props.getProperty("version");
    }

    /**
     * Presents keys in a fixed order through keys() and keySet(). Both build a new sorted snapshot
     * on each call, so entries can be removed from the properties while iterating it, and
     * non-String keys are left out of these views.
     */
    static final class CredentialProperties extends Properties {

        private static final long serialVersionUID = 8779283228809729202L;

        @Override
        public synchronized Enumeration<Object> keys() {
            return Collections.enumeration(sortedKeySet());
        }

        @Override
        public Set<Object> keySet() {
            return Collections.unmodifiableSet(sortedKeySet());
        }

        private Set<Object> sortedKeySet() {
            List<String> sortedKeys = CollectionUtils.newList();
            for (Object key : super.keySet()) {
                if (key instanceof String) {
                    sortedKeys.add((String) key);
                }
            }
            // Keys ending in '.user' or '.password' come first, ordered by purpose, and within one
            // purpose the order is reversed so 'a.user' precedes 'a.password'. All other keys
            // follow in natural order, giving for example a.user, a.password, b.user,
            // a.ssh_privatekey_file.
            Collections.sort(sortedKeys, new Comparator<String>() {

                public int compare(String str1, String str2) {
                    if (str1 == null && str2 == null) {
                        return 0;
                    }
                    if (str1 == null) {
                        return 1;
                    }
                    if (str2 == null) {
                        return -1;
                    }
                    String purpose1 = extractPurpose(str1);
                    String purpose2 = extractPurpose(str2);
                    if (purpose1 == null && purpose2 == null) {
                        return str1.compareTo(str2);
                    }
                    if (purpose1 == null) {
                        return 1;
                    }
                    if (purpose2 == null) {
                        return -1;
                    }
                    if (purpose1.equals(purpose2)) {
                        return -str1.compareTo(str2);
                    } else {
                        return purpose1.compareTo(purpose2);
                    }
                }

                private String extractPurpose(String key) {
                    if (key == null) {
                        return null;
                    }
                    if (!key.endsWith(".user") && !key.endsWith(".password")) {
                        return null;
                    }
                    // Everything before the last dot, so 'x.y.user' gives purpose 'x.y'.
                    return key.substring(0, key.lastIndexOf('.'));
                }
            });
            return new LinkedHashSet<Object>(sortedKeys);
        }

    }

    public void createMasterFile(String password) throws IOException {
        storage.createMasterFile(password);
    }

}
