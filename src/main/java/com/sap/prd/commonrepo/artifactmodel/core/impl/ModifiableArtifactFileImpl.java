/*
 * Implements the changeable artifact file. Setters write the inherited fields with no checks and
 * return this for chaining, and extensions go to a ModifiableExtensibleImpl. unmodifiable() builds
 * a separate UnmodifiableArtifactFileImpl. unmodifiableView() hands out a cached inner view that
 * reads through to this object, so later changes show in it, but every setter on it throws.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

import java.lang.ref.WeakReference;
import java.util.Map;

class ModifiableArtifactFileImpl extends BaseArtifactFileImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Weak so the cached view can be collected once callers drop it. Transient, so after
     * deserialization it starts null and a new view is built on demand.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    public ModifiableArtifactFileImpl() {
        super(new ModifiableExtensibleImpl());
    }

    public ModifiableArtifactFileImpl(ArtifactFile copyFrom) {
        // Copies the four fields from the source. The FileAccessor reference is taken over as is,
        // so both files use the same accessor object.
        super(new ModifiableExtensibleImpl(copyFrom));

        this.fileKey = copyFrom.getFileKey();
        this.fileAccessor = copyFrom.getFileAccessor();

        this.classifier = copyFrom.getClassifier();
        this.extension = copyFrom.getExtension();
    }

    @Override
    public ArtifactFile setFileKey(String fileKey) {

        this.fileKey = fileKey;
        return this;
    }

    @Override
    public ArtifactFile setFileAccessor(FileAccessor fileAccessor) {

        this.fileAccessor = fileAccessor;
        return this;
    }

    @Override
    public ArtifactFile setClassifier(String classifier) throws UnsupportedOperationException {
        this.classifier = classifier;
        return this;
    }

    @Override
    public ArtifactFile setExtension(String ext) throws UnsupportedOperationException {
        this.extension = ext;
        return this;
    }

    @Override
    public ArtifactFile addModelExtension(Extension extension) {
        // Puts the extension into the modifiable container; whatever checks apply are the
        // container's.
        extensibleImpl.addModelExtension(extension);
        return this;
    }

    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null) {
            throw new NullPointerException();
        }

        return mode == Modifiable.ModifyMode.MODIFIABLE;
    }

    @Override
    public ArtifactFile modifiable() {
        return this;
    }

    @Override
    public ArtifactFile unmodifiable() {
        // Builds a new UnmodifiableArtifactFileImpl from this object on each call instead of
        // caching one.
        return new UnmodifiableArtifactFileImpl(this);
    }

    @Override
    public ArtifactFile unmodifiableView() {
        // Reuses the view while it is still reachable, so repeated calls return the same object.
        // If it was collected or never built, a new view is created and cached.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;

        if (v == null) {
            v = new UnmodifiableView();
            unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }

        return v;
    }

    /**
     * Non-static so every read goes to the enclosing file at call time, not to values captured
     * when the view was built.
     */
    private class UnmodifiableView implements ArtifactFile {

        @Override
        public String getFileKey() {
            return ModifiableArtifactFileImpl.this.getFileKey();
		}

		@Override
        public FileAccessor getFileAccessor() {
            return ModifiableArtifactFileImpl.this.getFileAccessor();
		}

		@Override
        public String getClassifier() {
            return ModifiableArtifactFileImpl.this.getClassifier();
		}

		@Override
        public String getExtension() {
            return ModifiableArtifactFileImpl.this.getExtension();
		}

		@Override
        public ArtifactFile setFileKey(String fileKey) {
            throw new UnsupportedOperationException();
        }

		@Override
        public ArtifactFile setFileAccessor(FileAccessor fileAccessor) {
            throw new UnsupportedOperationException();
        }

		@Override
        public ArtifactFile setClassifier(String classifier) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

		@Override
        public ArtifactFile setExtension(String ext) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

		@Override
        public Map<String, Extension> getModelExtensions() {
            // Extension access goes through the container's unmodifiable view, not the container
            // itself.
            return ModifiableArtifactFileImpl.this.extensibleImpl.unmodifiableView().getModelExtensions();
		}

		@Override
        public Extension getModelExtension(String extensionId) {
            return ModifiableArtifactFileImpl.this.extensibleImpl.unmodifiableView().getModelExtension(extensionId);
		}

		@Override
        public ArtifactFile addModelExtension(Extension extension) {
            // Passes the add to the container's unmodifiable view instead of throwing here, so the
            // outcome depends on that view.
            ModifiableArtifactFileImpl.this.extensibleImpl.unmodifiableView().addModelExtension(extension);
            return this;
        }

		@Override
        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null) {
                throw new NullPointerException();
            }

            return mode == Modifiable.ModifyMode.UNMODIFIABLE;
        }

        @Override
        public ArtifactFile modifiable() {
            // Builds a modifiable copy by reading this view; afterwards, reassigning a field on
            // either object does not change the other's field.
            return new ModifiableArtifactFileImpl(this);
        }

        @Override
        public ArtifactFile unmodifiable() {
            return new UnmodifiableArtifactFileImpl(this);
        }

        @Override
        public ArtifactFile unmodifiableView() {
            // Already unmodifiable, so the view is its own view.
            return this;
        }

    }

}
