/*
 * Mutable reference that holds a GAV and offers the same modifiable, snapshot and live-view forms
 * as the other model classes. The no-argument constructor gives it a fresh GAV from the factory,
 * and setGAV refuses null, so this class never leaves the gav field null. The weakly cached
 * read-only view reads the gav field on every call. A GAV set later through setGAV is therefore
 * what the view reports, wrapped in that GAV's own unmodifiable view.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

import java.lang.ref.WeakReference;

class ModifiableMetadataReferenceImpl extends BaseMetadataReferenceImpl {

    private static final long               serialVersionUID         = 1L;

    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    ModifiableMetadataReferenceImpl() {
        this.gav = ArtifactModelFactory.newInstance().createGAV();
    }

    ModifiableMetadataReferenceImpl(final MetadataReference copyFrom) {
        // Asks the source GAV's unmodifiable view for a modifiable form, instead of storing the
        // source's GAV object itself.
        this.gav = copyFrom.getGAV().unmodifiableView().modifiable();
    }

    public MetadataReference setGAV(final GAV gav) throws UnsupportedOperationException {
        // Keeps gav non-null, which the view's getGAV relies on when it calls
        // gav.unmodifiableView().
        if (gav == null) throw new NullPointerException();
        this.gav = gav;
        return this;
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null) throw new NullPointerException();
        return mode == Modifiable.ModifyMode.MODIFIABLE;
    }

    public MetadataReference modifiable() {
        return this;
    }

    public MetadataReference unmodifiable() {
        return new UnmodifiableMetadataReferenceImpl(this);
    }

    public MetadataReference unmodifiableView() {
        // If the view is missing or has been collected, a new one is built and remembered weakly.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableView();
            this.unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }
        return v;
    }

    private class UnmodifiableView implements MetadataReference {

        public String getExtensionId() {
            return ModifiableMetadataReferenceImpl.this.getExtensionId();
        }

        public GAV getGAV() {
            return ModifiableMetadataReferenceImpl.this.gav.unmodifiableView();
        }

        @Override
        public MetadataReference setGAV(final GAV gav) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null) throw new NullPointerException();
            return mode == Modifiable.ModifyMode.UNMODIFIABLE;
        }

        public MetadataReference modifiable() {
            return new ModifiableMetadataReferenceImpl(this);
        }

        public MetadataReference unmodifiable() {
            return new UnmodifiableMetadataReferenceImpl(this);
        }

        public MetadataReference unmodifiableView() {
            return this;
        }

    } // UnmodifiableView

}
