/*
 * Holds a group id, artifact id and version that can be set in place, and provides read-only
 * forms. The setters assign fields held by the base class and return this for chaining.
 * unmodifiable() snapshots into an UnmodifiableGAVImpl. unmodifiableView() returns a weakly cached
 * live wrapper that reads the current fields through the outer getters and throws
 * UnsupportedOperationException from every setter.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

import java.io.Serializable;
import java.lang.ref.WeakReference;

class ModifiableGAVImpl extends BaseGAVImpl implements GAV {

    private static final long serialVersionUID = 1L;

    /**
     * Weak, transient cache for unmodifiableView(), rebuilt on demand.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    ModifiableGAVImpl() {
        super();
    }

    ModifiableGAVImpl(GAV copyFrom) {
        super(copyFrom);
    }

    // GAV
    @Override
    public GAV setGroupId(String groupId) throws UnsupportedOperationException {
        // No validation: null or any other string is stored as given, and the same holds for the
        // other two setters.
        this.groupId = groupId;
        return this;
    }

    @Override
    public GAV setArtifactId(String artifactId) throws UnsupportedOperationException {
        this.artifactId = artifactId;
        return this;
    }

    @Override
    public GAV setVersion(String version) throws UnsupportedOperationException {
        this.version = version;
        return this;
    }

    // Modifiable
    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null)
            throw new NullPointerException();
        return mode == Modifiable.ModifyMode.MODIFIABLE ? true : false;
    }

    @Override
    public GAV modifiable() {
        return this;
    }

    @Override
    public GAV unmodifiable() {
        return new UnmodifiableGAVImpl(this);
    }

    @Override
    public GAV unmodifiableView() {
        // Reuses the cached view while it is reachable, otherwise creates and caches one.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableView();
            unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }
        return v;
    }

    private class UnmodifiableView implements GAV, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public String getGroupId() {
            // Reads through the outer object each time, so values set after the view was made are
            // visible.
            return ModifiableGAVImpl.this.getGroupId();
        }

        @Override
        public String getArtifactId() {
            return ModifiableGAVImpl.this.getArtifactId();
        }

        @Override
        public String getVersion() {
            return ModifiableGAVImpl.this.getVersion();
        }

        @Override
        public GAV setGroupId(String groupId) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public GAV setArtifactId(String artifactId) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public GAV setVersion(String version) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null)
                throw new NullPointerException();
            return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
        }

        @Override
        public GAV modifiable() {
            // Copies from the enclosing object directly, which gives the same values as copying
            // from this view.
            return new ModifiableGAVImpl(ModifiableGAVImpl.this);
        }

        @Override
        public GAV unmodifiable() {
            // Snapshot of the enclosing object's current values; later setter calls on it do not
            // reach the copy.
            return new UnmodifiableGAVImpl(ModifiableGAVImpl.this);
        }

        @Override
        public GAV unmodifiableView() {
            return this;
        }

    }

}
