package com.sap.prd.commonrepo.artifactmodel.core;

import java.util.Map;

/**
 * A {@link PropertiesExtension} is a special extension that is based on a string-keyed property map.
 * 
 * @param <V>
 *            the type of elements contained in map values of {@link #getProperties()}
 */
public interface PropertiesExtension<V> extends Extension {

    /**
     * The {@code extensionId} which identifies the {@link PropertiesExtension} implementation class (identified by its class name, including the package name).
     */
    @SuppressWarnings("hiding")
    static final String EXTENSION_ID = PropertiesExtension.class.getName();

    /**
     * Returns the value type of the map contained in each {@link PropertiesExtension} instance.
     */
    Class<V> getValueType();

    /**
     * Returns the {@link Map} containing this {@link PropertiesExtension} instance's properties.
     */
    Map<String, V> getProperties();

    /**
     * Returns the property for the given {@code key}.
     */
    V getProperty(String key);

    /**
     * Stores a property with the given {@code key} and {@code value}.
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    void setProperty(String key, V value) throws UnsupportedOperationException;

    /**
     * Covariant override keeping the value type V across mode changes.
     */
    @Override
    PropertiesExtension<V> modifiable();

    @Override
    PropertiesExtension<V> unmodifiable();

    @Override
    PropertiesExtension<V> unmodifiableView();
}
