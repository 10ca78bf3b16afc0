/*
 * Forwards the read-only Map operations to mapImpl, which subclasses must assign before any of
 * them is called. It also supplies MapController, the check that ties each key to the extension id
 * of its value.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Extension;

import java.io.Serializable;
import java.util.Map;

/**
 * {@link Map} implementation which enforces the following rules: The extension id of an {@link Extension} put under key {@code foo} is equal to {@code foo}.
 */
abstract class BaseExtensionMap implements Map<String, Extension>, Serializable {

    private static final long serialVersionUID = 1L;

    protected Map<String, Extension> mapImpl;

    protected BaseExtensionMap() {
    }

    @Override
    public boolean containsKey(Object key) {
        return this.mapImpl.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return this.mapImpl.containsValue(value);
    }

    @Override
    public Extension get(Object key) {
        return this.mapImpl.get(key);
    }

    @Override
    public boolean isEmpty() {
        return this.mapImpl.isEmpty();
    }

    @Override
    public int size() {
        return this.mapImpl.size();
    }

    /**
     * Being static, it holds no reference to an enclosing map, so it can be serialized on its own.
     */
    protected static class MapController implements com.sap.prd.base.collections.MapController<String, Extension>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public void control(String key, Extension value) {

            if (key == null) {
                throw new NullPointerException();
            }

            if (value == null) {
                throw new NullPointerException();
            }

            // A null key or value fails first. The key must then equal the value's extension id
            // exactly, so a flag with id a put under key b throws IllegalArgumentException.
            if (!key.equals(value.getExtensionId())) {
                throw new IllegalArgumentException(String.format("extension with id '%s' cannot be put under key '%s'", value.getExtensionId(), key));
            }
        }

    }

}
