package com.sap.prd.base.context.credentials;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.sap.prd.access.credentials.api.BasicCredential;
import com.sap.prd.access.credentials.api.ConfigurationException;
import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.access.credentials.api.CredentialProvider;
import com.sap.prd.access.credentials.api.MemoryCredentialProvider;
import com.sap.prd.access.credentials.api.ProdPassAccess;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.context.ContextContainer;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.base.context.credentials.config.CredentialConfig;
import com.sap.prd.base.util.CollectionUtils;
import com.sap.prd.base.util.ObjectUtils;
import com.sap.prd.base.util.ProblemHistory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;

/**
 * Holds the providers of one context; lookups walk them in list order, so the first provider that
 * knows a purpose wins.
 */
public class CredentialAccess extends ContextContainer.Member<CredentialAccess> {

    public static CredentialAccess get(ContextRelated ctx) {
        return ctx.getContext().get(CredentialAccess.class);
    }

    /** registered providers */
    private List<CredentialProvider> providers = CollectionUtils.newList();

    /** prodpass provider */
    private ProdPassAccess prodPassAccess;
    /** in memory provider */
    private MemoryCredentialProvider localCredentials;

    private CredentialAccess(Context ctx) {
        ctx.getContext().super();
    }

    /**
     * Returns the credential mapped to a given purpose. The method returns the
     * credential of the first provider that has one, or {@code null}.
     *
     * @param key the purpose
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends Credential> T getCredential(String key) {
        Preconditions.checkNotNull(key);
        // Runs before the loop so that a prodpass provider is configured lazily on first lookup,
        // even when no provider was added explicitly.
        setupProdPassAccess();
        for (CredentialProvider p : providers) {
            try {
                Credential cred = p.getCredential(key);
                if (cred == null) continue;
                return (T) cred;
            } catch (IOException e) {
                ProblemHistory.problem(e, "cannot find credential purpose '%s'", key);
            }
        }
        return null;
    }

    /**
     * Returns the credential mapped to a given purpose and converts it to a given subtype.
     * See {@link com.sap.prd.base.context.credentials.CredentialAccess#getCredential(java.lang.String)}
     * for details about the lookup process.
     *
     * @param key the purpose
     * @param type the credential type
     */
    public <T extends Credential> T getCredentialAs(String key, Class<T> type) {
        Preconditions.checkNotNull(type);
        Credential cred = getCredential(key);
        return cred == null ? null : cred.as(type);
    }

    /**
     * Sets credential mapped to the given purpose and and returns the
     * previous credential mapped to the purpose if any.  The credential is kept in
     * memory. This means it is valid until the application terminates.
     *
     * @param key the purpose
     * @param cred the credential
     */
    public synchronized Credential setCredential(String key, Credential cred) {
        setupLocalCredentials();
        // The old value is looked up across all providers, so it may come from prodpass rather
        // than from memory.
        Credential old = getCredential(key);
        try {
            localCredentials.setCredential(key, cred);
        } catch (IOException e) {
            // The failure is logged and the previous credential is still returned, so callers
            // cannot tell that the store failed.
            ProblemHistory.problem(e, "cannot remove credential purpose '%s'", key);
        }
        return old;
    }

    /**
     * Sets the credential for the given purpose. This is a convenience method for
     * {@code setCredential(key, new BasicCredential(user, password))}.
     *
     * @param key the purpose
     * @param user the user
     * @param password the password to the user
     */
    public Credential setCredential(String key, String user, String password) {
        return setCredential(key, new BasicCredential(user, password));
    }

    /**
     * Removes in memory credentials attached to a purpose.
     *
     * @param key the purpose
     */
    public synchronized Credential removeCredential(String key) {
        // Only the in-memory provider is touched; credentials from prodpass stay in place, and
        // null is returned when no memory provider exists yet.
        if (localCredentials != null) {
            try {
                Credential cred = localCredentials.getCredential(key);
                localCredentials.setCredential(key, null); // a null credential removes the mapping
                return cred;
            } catch (IOException e) {
                ProblemHistory.problem(e, "cannot find credential purpose '%s'", key);
                return null;
            }
        } else return null;
    }

    /**
     * Removes all providers.
     */
    public synchronized void resetProviders() {
        providers.clear();
        // The tracked providers are dropped too, so the next lookup or set creates fresh ones
        // instead of using removed instances.
        localCredentials = null;
        prodPassAccess = null;
    }

    /**
     * Adds a provider. Providers are consulted in the order they are added.
     */
    public synchronized boolean addProvider(CredentialProvider provider) {
        // Adding the same provider twice is a no-op and returns false, so the provider order is
        // never changed by re-adding.
        if (providers.contains(provider))
            return false;
        providers.add(provider);
        // we track the first added provider that provides an in-memory behavior
        if (localCredentials == null && provider instanceof MemoryCredentialProvider) {
            localCredentials = ObjectUtils.adaptType(provider);
        }
        // we track the last added prodpass access to simplify
        // getProdPass* methods. A previously added prodpass access is removed from
        // the providers
        if (provider instanceof ProdPassAccess) {
            // At most one prodpass provider stays in the list; a newer one replaces the older, but
            // it goes to the end of the list and not into the old position.
            if (prodPassAccess != null) providers.remove(prodPassAccess);
            prodPassAccess = ObjectUtils.adaptType(provider);
        }
        return true;
    }

    private void setupLocalCredentials() {
        if (localCredentials == null) {
            localCredentials = new MemoryCredentialProvider();
            // Inserted at the front so credentials set in memory shadow those of every other
            // provider.
            providers.add(0, localCredentials);
        }
    }

    private class Config {
        private Context ctx;
        private boolean done;

        public Config(Context ctx) {
            this.ctx = ctx;
            setup();
        }

        /**
         * The first discovered config that yields usable prodpass settings ends the search;
         * entries that fail to load are skipped.
         */
        private void setup() {
            ServiceLoader<CredentialConfig> serviceLoader = ServiceLoader.load(CredentialConfig.class);
            Iterator<CredentialConfig> it = serviceLoader.iterator();
            while (!done && it.hasNext()) {
                CredentialConfig provider = null;
                try {
                    provider = it.next();
                    System.out.println("SPI credential config: " + provider);
                } catch (Throwable t) {
                    continue;
                }
                done = config(provider);
            }
        }

        public boolean isDone() {
            return done;
        }

        protected boolean config(CredentialConfig provider) {
            try {
                provider.setup(ctx);
                String v = provider.getProperty(CredentialConfig.PRODPASS_DIRECTORY);
                // A directory setting takes precedence; the credentials and master files are only
                // used when no directory is given, and both must be set.
                if (!Strings.isNullOrEmpty(v)) {
                    System.out.println("propdpass: use folder " + v);
                    setupProdPassAccess(new File(v));
                    return true;
                }
                String v2 = provider.getProperty(CredentialConfig.PRODPASS_CREDENTIALS);
                v = provider.getProperty(CredentialConfig.PRODPASS_MASTER);
                if (!Strings.isNullOrEmpty(v2) && !Strings.isNullOrEmpty(v)) {
                    System.out.println("propdpass: use credentials " + v2);
                    System.out.println("propdpass: use master " + v);
                    setupProdPassAccess(new File(v2), new File(v));
                    return true;
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * @param credentialsFile
     *            credentials file; pass {@code null} for both files to use the standard prodpass location.
     * @param masterPasswordFile
     *            master password file */    
    public CredentialAccess setupProdPassAccess(File credentialsFile, File masterPasswordFile) {
        // Only when both files are null is the standard location used; if just one is null, it is
        // passed on as is.
        addProvider(credentialsFile == null && masterPasswordFile == null ?
                new ProdPassAccess() : new ProdPassAccess(masterPasswordFile, credentialsFile));
        return this;
    }

    /**
     * @param folder the prodpass folder
     */
    public CredentialAccess setupProdPassAccess(File folder) {
        addProvider(new ProdPassAccess(folder));
        return this;
    }

    /**
     * Returns the master file
     */
    public File getMasterFile() {
        setupProdPassAccess();
        // Throws NullPointerException if prodpass setup failed and left the provider unset.
        return prodPassAccess.getMasterFile();
    }

    /**
     * Returns the credential file      
     */
    public File getCredentialsFile() {
        setupProdPassAccess();
        return prodPassAccess.getCredentialsFile();
    }

    /** Gets credentials from credential file
     */
    synchronized public Credential getProdPassCredential(String key) {
        setupProdPassAccess();
        try {
            if (prodPassAccess == null) return null;
            else return prodPassAccess.getCredential(key);
        } catch (IOException e) {
            throw new ConfigurationException(e.getMessage(), e);
        }
    }

    protected void setupProdPassAccess() {
        // Building a Config runs the SPI search right away and may register a provider; only if
        // none succeeds is the default prodpass location tried.
        if (prodPassAccess == null && !new Config(this).isDone()) {
            System.out.println("use default credential access");
            try {
                // Errors are only printed, so prodPassAccess can remain null afterwards, and
                // callers have to check it.
                addProvider(new ProdPassAccess());
            } catch (Exception iox) {
                System.err.println("cannot initialize prodpass access");
                iox.printStackTrace(System.err);
            }
        }
    }

    /** Sets the credential for the given purpose and persists the information to a file.
     * @throws IOException  
     */
    synchronized public Credential setProdPassCredential(String key, Credential cred) throws IOException {
        Credential old = getProdPassCredential(key);
        // Writes to the file only when the value actually changes, which avoids needless rewrites.
        if (old == null || !old.equals(cred)) {
            failIfProdPassAccessNotAccessible();
            prodPassAccess.setCredential(key, cred);
        }
        return old;
    }

    /** Sets the credential for the given purpose and persists the information to a file. Convenience method for
     *  {@code setProdPassCredential(key, new BasicCredential(user, password))}. 
     * @throws IOException  
     */
    public Credential setProdPassCredential(String key, String user, String password) throws IOException {
        return setProdPassCredential(key, new BasicCredential(user, password));
    }

    /** Removes the credential from the credentials file
     * @throws IOException  
     */
    synchronized public Credential removeProdPassCredential(String key) throws IOException {
        Credential old = getProdPassCredential(key);
        if (old != null) {
            failIfProdPassAccessNotAccessible();
            prodPassAccess.setCredential(key, null);
        }
        return old;
    }

    /**
     * Turns a missing prodpass provider into a checked IOException for the methods that write.
     */
    private final void failIfProdPassAccessNotAccessible() throws IOException {
        setupProdPassAccess();
        if (prodPassAccess == null) throw new IOException("cannot initialize prodpass access");
    }

    /** This method creates a credential from a given set of property values using the prodpass access.
     * @throws IOException  
     */ 
    synchronized public Credential createCredential(Properties properties) throws IOException {
        failIfProdPassAccessNotAccessible();
        return prodPassAccess.createCredential(properties);
    }
}
