/*
 * Read-only snapshot of an artifact file. The constructor copies key, accessor, classifier and
 * extension from the source and wraps its extensions in an UnmodifiableExtensibleImpl, so later
 * setter calls on the source are not seen here. Each setter throws UnsupportedOperationException.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

class UnmodifiableArtifactFileImpl extends BaseArtifactFileImpl {

    private static final long serialVersionUID = 1L;

    UnmodifiableArtifactFileImpl(ArtifactFile copyFrom) {
        super(new UnmodifiableExtensibleImpl(copyFrom));
        fileKey = copyFrom.getFileKey();
        // Copies the reference only, so the accessor object is shared with the source.
        fileAccessor = copyFrom.getFileAccessor();
        classifier = copyFrom.getClassifier();
        extension = copyFrom.getExtension();
    }

    // ArtifactFile
    @Override
    public ArtifactFile setFileKey(String localFile) {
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

    // Extensible
    @Override
    public ArtifactFile addModelExtension(Extension extension) {
        extensibleImpl.addModelExtension(extension);
        return this;
    }

    // Modifiable
    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null)
            throw new NullPointerException();
        return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
    }

    @Override
    public ArtifactFile modifiable() {
        // The way back to a mutable file: a new ModifiableArtifactFileImpl copied from this one.
        return new ModifiableArtifactFileImpl(this);
    }

    @Override
    public ArtifactFile unmodifiable() {
        // Already immutable, so the same instance serves as its own snapshot.
        return this;
    }

    @Override
    public ArtifactFile unmodifiableView() {
        // Likewise it serves as its own read-only view, with no wrapper needed.
        return this;
    }

}
