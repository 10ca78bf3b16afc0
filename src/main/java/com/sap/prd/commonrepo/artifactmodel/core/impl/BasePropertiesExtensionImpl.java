/*
 * Holds a properties extension's fixed id and value type, both of which must be non-null, and its
 * property map. Subclasses must assign the map before getProperty, equals or hashCode runs. The
 * inner MapController checks entries against the value type, and equality is value-based across
 * any PropertiesExtension implementation.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

import java.io.Serializable;
import java.util.Map;

abstract class BasePropertiesExtensionImpl<V> implements PropertiesExtension<V>, Serializable {

    private static final long serialVersionUID = 2L;

    protected final String extensionId;

    protected final Class<V> valueType;

    protected Map<String, V> properties;

    public BasePropertiesExtensionImpl(String extensionId, Class<V> valueType) {
        if (extensionId == null) {
            throw new NullPointerException();
        }

        if (valueType == null) {
            throw new NullPointerException();
        }

        this.extensionId = extensionId;
        this.valueType = valueType;
    }

    @Override
    public String getExtensionId() {
        return extensionId;
    }

    @Override
    public Class<V> getValueType() {
        return this.valueType;
    }

    @Override
    public Map<String, V> getProperties() {
        return properties;
    }

    @Override
    public V getProperty(String key) {
        if (key == null) {
            throw new NullPointerException();
        }

        return properties.get(key);
    }

    /**
     * Inner rather than static because it reads valueType from its enclosing instance.
     */
    protected class MapController implements com.sap.prd.base.collections.MapController<String, V> {

        @Override
        public void control(String key, V value) {
            if (key == null) {
                throw new NullPointerException();
            }

            // Null values pass. Other values must be instances of valueType or a subtype, so with
            // Number an Integer passes and a String throws ClassCastException.
            if (value != null && !(valueType.isAssignableFrom(value.getClass()))) {
                throw new ClassCastException("expected " + valueType.toString());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PropertiesExtension<?>)) {
            return false;
        }

        @SuppressWarnings("rawtypes")
        PropertiesExtension ope = (PropertiesExtension) o;

        if (!extensionId.equals(ope.getExtensionId())) {
            return false;
        }

        if (!valueType.equals(ope.getValueType())) {
            return false;
        }

        // The id, value type and property map must all match; the other object may be any
        // PropertiesExtension implementation.
        return this.properties.equals(ope.getProperties());
    }

    @Override
    public int hashCode() {
        // XORs the same three parts that equals compares, so equal extensions hash alike.
        return extensionId.hashCode() ^ valueType.hashCode() ^ this.properties.hashCode();
    }
}
