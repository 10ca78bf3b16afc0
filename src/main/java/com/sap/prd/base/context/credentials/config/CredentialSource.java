/*
 * Exposes stored credentials as profile data. A profile's path is used as a credential purpose in
 * the context's CredentialAccess, and a CredentialData exists only while a credential is mapped to
 * it. Each property read looks the credential up again, so values follow later changes to the
 * mapping, and the credential's properties become the profile's local properties.
 */
package com.sap.prd.base.context.credentials.config;

import com.sap.prd.access.credentials.api.Credential;
import com.sap.prd.base.config.PropertyName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.config.impl.AbstractProfileData;
import com.sap.prd.base.config.impl.AbstractProfileDataSource;
import com.sap.prd.base.config.impl.URLSourceLocation;
import com.sap.prd.base.config.source.ProfileData;
import com.sap.prd.base.context.Context;
import com.sap.prd.base.context.ContextRelated;
import com.sap.prd.base.context.credentials.CredentialAccess;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class CredentialSource extends AbstractProfileDataSource<ProfileData> implements ContextRelated {

    /**
     * Holds the CredentialAccess of the given context, not the context itself; getContext returns
     * this object.
     */
    private CredentialAccess ctx;

    public CredentialSource(Context ctx) {
        this.ctx = CredentialAccess.get(ctx);
    }

    @Override
    public Context getContext() {
        return ctx;
    }

    public URI getURI() {
        try {
            // The URI is "credentials:" followed by the access object's string form; if that is
            // not valid URI syntax, the trace is printed and null is returned.
            return new URI("credentials:" + ctx);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected ProfileData create(RelativeProfileName name)  throws IOException{
        // The current profile name never maps to a credential, so no data is produced for it.
        if (name.isCurrent()) return null;
        // Lookup may first set up prodpass access, and providers that fail are logged and skipped.
        Credential cred = ctx.getCredential(name.getPath());
        System.out.println("credential: " + name.getPath() + "->"+cred);
        return cred != null ? new CredentialData(name) : null; 
    }

    public class CredentialData extends AbstractProfileData {
        public CredentialData(RelativeProfileName name) throws MalformedURLException {
            // The source location is always the prodpass credentials file, whichever provider
            // actually holds the credential.
            super(name, new URLSourceLocation(ctx.getCredentialsFile().toURI().toURL()));
        }

        public String getLocalPropertyValue(PropertyName name) {
            // Only local property names are answered; any other name yields null even when the
            // credential has such a key.
            if (name.isLocal()) {
                Credential c = ctx.getCredential(getProfileName().getPath());
                if (c != null) {
                    Properties props = c.getProperties();
                    return props.getProperty(name.getPropertyName());
                }
            }
            return null;
        }

        public boolean containsLocalProperty(PropertyName name) {
            if (name.isLocal()) {
                Credential c = ctx.getCredential(getProfileName().getPath());
                if (c != null) {
                    Properties props = c.getProperties();
                    return props.containsKey(name.getPropertyName()); 
                }
            }
            return false;
        }

        /**
         * Unlike the two lookups above, this lists every property key of the credential without an
         * isLocal filter.
         */
        public Set<PropertyName> getLocalPropertyNames() {
            Set<PropertyName> set = new HashSet<PropertyName>();
            Credential c = ctx.getCredential(getProfileName().getPath());
            if (c != null) {
                Properties props = c.getProperties();
                for (Object key : props.keySet()) set.add(PropertyName.create(key.toString()));
            }
            return set;
        }
    }
}
