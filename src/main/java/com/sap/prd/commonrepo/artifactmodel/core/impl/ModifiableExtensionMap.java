/*
 * Stores extensions in a TreeMap ordered by String.CASE_INSENSITIVE_ORDER, wrapped by
 * CollectionUtils.controlledMap with a MapController, and routes each mutating call and collection
 * view below to that wrapped map. unmodifiableView() hands out one read-only
 * UnmodifiableExtensionMap over this map, weakly cached.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class ModifiableExtensionMap extends BaseExtensionMap {

    private static final long serialVersionUID = 1L;

    private transient WeakReference<UnmodifiableExtensionMap> unmodifiableViewRef;

    ModifiableExtensionMap() {
        // Keys compare ignoring case, so putting "Foo" after "foo" replaces the value while
        // keeping the first key as stored.
        this.mapImpl = CollectionUtils.controlledMap(new TreeMap<String, Extension>(String.CASE_INSENSITIVE_ORDER),
                new MapController());
    }

    ModifiableExtensionMap(Map<? extends String, ? extends Extension> copyFrom) {
        this.mapImpl = CollectionUtils.controlledMap(new TreeMap<String, Extension>(String.CASE_INSENSITIVE_ORDER),
                new MapController());
        for (Map.Entry<? extends String, ? extends Extension> origEntry : copyFrom.entrySet()) {
            // Each value goes through modifiable(). For ModifiablePropertiesExtensionImpl that
            // returns the same instance, so such extensions are shared with the source map rather
            // than copied. A null value throws NullPointerException here.
            this.mapImpl.put(origEntry.getKey(), origEntry.getValue().modifiable());
        }
    }

    @Override
    public void clear() {
        mapImpl.clear();
    }

    @Override
    public Set<Map.Entry<String, Extension>> entrySet() {
        return mapImpl.entrySet();
    }

    @Override
    public Set<String> keySet() {
        return mapImpl.keySet();
    }

    @Override
    public Extension put(String key, Extension value) {
        return mapImpl.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Extension> m) {
        mapImpl.putAll(m);
    }

    @Override
    public Extension remove(Object key) {
        return mapImpl.remove(key);
    }

    @Override
    public Collection<Extension> values() {
        return mapImpl.values();
    }

    Map<String, Extension> unmodifiableView() {
        // Same weak caching as the other views: one instance while it is reachable, a fresh one
        // after it has been collected.
        UnmodifiableExtensionMap v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableExtensionMap(this);
            unmodifiableViewRef = new WeakReference<UnmodifiableExtensionMap>(v);
        }
        return v;
    }

}
