/*
 * Holds an extension id, a value type and a map of named properties that can be set in place, and
 * provides read-only forms. Properties live in a LinkedHashMap wrapped by
 * CollectionUtils.controlledMap, so iteration follows insertion order. unmodifiable() snapshots
 * into UnmodifiablePropertiesExtensionImpl. unmodifiableView() returns a weakly cached live
 * wrapper that reads this object's map and takes its equality from it.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class ModifiablePropertiesExtensionImpl<V> extends BasePropertiesExtensionImpl<V> {

    private static final long serialVersionUID = 1L;

    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    public ModifiablePropertiesExtensionImpl(String extensionId, Class<V> valueType) {
        super(extensionId, valueType);
        // Insertion order is kept, so keys iterate in the order they were first set; setting an
        // existing key again keeps its position.
        this.properties = CollectionUtils.controlledMap(new LinkedHashMap<String, V>(), new MapController());
    }

    public ModifiablePropertiesExtensionImpl(PropertiesExtension<V> copyFrom) {
        super(copyFrom.getExtensionId(), copyFrom.getValueType());
        // Sized to the source's entry count plus 10 to leave room beyond the copied entries; for
        // example, a source with 5 entries gives an initial capacity of 15.
        this.properties = CollectionUtils.controlledMap(new LinkedHashMap<String, V>(copyFrom.getProperties().size() + 10), new MapController());
        // Copies the entries in the source map's iteration order; the value objects themselves are
        // shared, not cloned.
        this.properties.putAll(copyFrom.getProperties());
    }

    @Override
    public void setProperty(String key, V value) throws UnsupportedOperationException {
        // Replaces the value when the key already exists; the change is visible at once through
        // any unmodifiable view of this object.
        properties.put(key, value);
    }

    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null)
            throw new NullPointerException();
        return mode == Modifiable.ModifyMode.MODIFIABLE ? true : false;
    }

    @Override
    public PropertiesExtension<V> modifiable() {
        return this;
    }

    @Override
    public PropertiesExtension<V> unmodifiable() {
        return new UnmodifiablePropertiesExtensionImpl<V>(this);
    }

    @Override
    public PropertiesExtension<V> unmodifiableView() {
        // Reuses the cached view while it is reachable, otherwise creates and caches one.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableView();
            unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }
        return v;
    }

    private class UnmodifiableView implements PropertiesExtension<V> {

        /**
         * Weak cache for the read-only wrapper of properties, like the outer view cache.
         */
        private WeakReference<Map<String, V>> propertiesURef;

        @Override
        public String getExtensionId() {
            return ModifiablePropertiesExtensionImpl.this.getExtensionId();
        }

        @Override
        public Class<V> getValueType() {
            return ModifiablePropertiesExtensionImpl.this.getValueType();
        }

        @Override
        public V getProperty(String key) {
            return ModifiablePropertiesExtensionImpl.this.getProperty(key);
        }

        @Override
        public Map<String, V> getProperties() {
            Map<String, V> p = propertiesURef != null ? propertiesURef.get() : null;
            if (p == null) {
                // A live read-only map over properties, so later setProperty calls on the outer
                // object show through it.
                p = Collections.unmodifiableMap(properties);
                propertiesURef = new WeakReference<Map<String, V>>(p);
            }
            return p;
        }

        @Override
        public void setProperty(String key, V value) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean equals(Object o) {
            // Delegating equals and hashCode makes a view compare and hash exactly as its backing
            // object does for any argument.
            return ModifiablePropertiesExtensionImpl.this.equals(o);
        }

        @Override
        public int hashCode() {
            return ModifiablePropertiesExtensionImpl.this.hashCode();
        }

        @Override
        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null)
                throw new NullPointerException();
            return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
        }

        @Override
        public PropertiesExtension<V> modifiable() {
            // A copy built from this view's getters, and so from the backing object's current
            // state.
            return new ModifiablePropertiesExtensionImpl<V>(this);
        }

        @Override
        public PropertiesExtension<V> unmodifiable() {
            return new UnmodifiablePropertiesExtensionImpl<V>(this);
        }

        @Override
        public PropertiesExtension<V> unmodifiableView() {
            return this;
        }

    }

}
