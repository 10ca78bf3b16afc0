/*
 * Read-only snapshot of an artifact taken at construction. Coordinates go into an
 * UnmodifiableGAVImpl, each file into an UnmodifiableArtifactFileImpl and extensions into an
 * UnmodifiableExtensibleImpl. Every add and set method throws UnsupportedOperationException;
 * modifiable() copies the state back into a ModifiableArtifactImpl.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UnmodifiableArtifactImpl extends BaseArtifactImpl {

    private static final long serialVersionUID = 1L;

    public UnmodifiableArtifactImpl(Artifact copyFrom) {
        super(new UnmodifiableExtensibleImpl(copyFrom));
        gav = new UnmodifiableGAVImpl(copyFrom.getGAV());
        // Presized to the source's file count; the copies keep the source order.
        List<ArtifactFile> filesM = new ArrayList<ArtifactFile>(copyFrom.getFiles().size());
        for (ArtifactFile file : copyFrom.getFiles()) {
            filesM.add(new UnmodifiableArtifactFileImpl(file));
        }
        // Wrapped so that the list itself rejects add and remove, not just the artifact's addFile
        // methods.
        this.files = Collections.unmodifiableList(filesM);
    }

    // Artifact
    @Override
    public ArtifactFile addFile() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArtifactFile addFile(String localFile) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public ArtifactFile addFile(FileAccessor accessor) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Artifact addFile(ArtifactFile artifactFile) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Artifact setGAV(GAV gav) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    // Extensible
    @Override
    public Artifact addModelExtension(Extension extension) {
        extensibleImpl.addModelExtension(extension);
        return this;
    }

    // Modifiable
    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null)
            throw new NullPointerException();
        // Null throws; only UNMODIFIABLE yields true.
        return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
    }

    @Override
    public Artifact modifiable() {
        return new ModifiableArtifactImpl(this);
    }

    @Override
    public Artifact unmodifiable() {
        // Already a snapshot, so it serves as its own unmodifiable copy and as its own view.
        return this;
    }

    @Override
    public Artifact unmodifiableView() {
        return this;
    }

}
