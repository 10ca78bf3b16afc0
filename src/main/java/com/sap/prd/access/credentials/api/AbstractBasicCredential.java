/*
 * Holds a user and a password for credential types that store them under the keys "user" and
 * "password". getProperties builds a new Properties from the two fields, and get narrows any
 * Credential to this class. Equality compares the concrete class and both fields, so two different
 * subclasses with the same values are never equal.
 */
package com.sap.prd.access.credentials.api;

import java.util.Objects;
import java.util.Properties;

/**
 * Credential with a user and a password, stored as "user" and "password".
 */
public abstract class AbstractBasicCredential extends Credential {

    private final String user;
    private final String password;

    protected AbstractBasicCredential(CredentialType type, String user, String password) {
        super(type);
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A field that is not set gives no entry.
     */
    @Override
    public Properties getProperties() {
        Properties props = new Properties();
        // A null field is left out rather than stored, since Properties rejects null values; for
        // example, user "a" with a null password gives only user=a.
        if (user != null) {
            props.setProperty("user", user);
        }
        if (password != null) {
            props.setProperty("password", password);
        }
        return props;
    }

    public static AbstractBasicCredential get(Credential c) {
        return c == null ? null : c.as(AbstractBasicCredential.class);
    }

    @Override
    public int hashCode() {
        return Objects.hash(user, password);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        AbstractBasicCredential other = (AbstractBasicCredential) obj;
        return Objects.equals(user, other.user) && Objects.equals(password, other.password);
    }

}
