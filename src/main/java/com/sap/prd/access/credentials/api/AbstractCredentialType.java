/*
 * Keeps a credential type's name and its three sets of property names, all given once by the
 * subclass constructor; the sets are handed out unchanged, and toString yields the name.
 */
package com.sap.prd.access.credentials.api;

/**
 * Holds a type's name and property sets; property names match the type when they hold one of its
 * identifying names.
 */
public abstract class AbstractCredentialType implements CredentialType {

    private final String name;
    private final PropertySet properties;
    private final PropertySet identifyingProperties;
    private final PropertySet encryptedProperties;

    protected AbstractCredentialType(String name, PropertySet properties, PropertySet identifyingProperties,
            PropertySet encryptedProperties) {
        this.name = name;
        this.properties = properties;
        this.identifyingProperties = identifyingProperties;
        this.encryptedProperties = encryptedProperties;
    }

    public PropertySet getProperties() {
        return properties;
    }

    public PropertySet getEncryptedProperties() {
        return encryptedProperties;
    }

    public boolean matchesPropertyKeys(PropertySet keys) {
        // One shared name is enough to match: with identifying names {user, password}, the keys
        // {password} match and the keys {token} do not.
        return keys.containsAny(identifyingProperties);
    }

    @Override
    public String toString() {
        return name;
    }

}
