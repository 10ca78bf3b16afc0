/*
 * Holds model extensions in a ModifiableExtensionMap keyed by each extension's id, and offers
 * read-only forms of them. unmodifiable() makes a snapshot. unmodifiableView() returns a weakly
 * cached live wrapper whose reads go to the same map and whose addModelExtension throws
 * UnsupportedOperationException.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

class ModifiableExtensibleImpl extends BaseExtensibleImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Weakly cached view, transient so it is rebuilt on demand after deserialization.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    ModifiableExtensibleImpl() {
        super(new ModifiableExtensionMap());
    }

    ModifiableExtensibleImpl(Extensible copyFrom) {
        // The copied map calls modifiable() on each source extension; see ModifiableExtensionMap
        // for what that shares.
        super(new ModifiableExtensionMap(copyFrom.getModelExtensions()));
    }

    @Override
    public Extensible addModelExtension(Extension extension) {
        // Keyed by getExtensionId(). An extension whose id matches an existing one when case is
        // ignored replaces it, because the map orders its keys case-insensitively. A null
        // extension throws NullPointerException here.
        modelExtensions.put(extension.getExtensionId(), extension);
        return this;
    }

    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null)
            throw new NullPointerException();
        return mode == Modifiable.ModifyMode.MODIFIABLE ? true : false;
    }

    @Override
    public Extensible modifiable() {
        return this;
    }

    @Override
    public Extensible unmodifiable() {
        return new UnmodifiableExtensibleImpl(this);
    }

    @Override
    public Extensible unmodifiableView() {
        // Returns the cached view while it is reachable, otherwise builds and caches a new one.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableView();
            unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }
        return v;
    }

    private class UnmodifiableView implements Extensible, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public Map<String, Extension> getModelExtensions() {
            // The cast holds because both constructors pass a ModifiableExtensionMap to the base
            // class; the read-only map returned here is itself cached by that map.
            return ((ModifiableExtensionMap) modelExtensions).unmodifiableView();
        }

        @Override
        public Extension getModelExtension(String extensionId) {
            // A null id is rejected here, before it reaches the case-insensitive lookup.
            if (extensionId == null)
                throw new NullPointerException();
            return getModelExtensions().get(extensionId);
        }

        @Override
        public ArtifactFile addModelExtension(Extension extension) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null)
                throw new NullPointerException();
            return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
        }

        @Override
        public Extensible modifiable() {
            // Copies from this view, that is, from the enclosing object's current extensions.
            return new ModifiableExtensibleImpl(this);
        }

        @Override
        public Extensible unmodifiable() {
            return new UnmodifiableExtensibleImpl(this);
        }

        @Override
        public Extensible unmodifiableView() {
            return this;
        }

    }

}
