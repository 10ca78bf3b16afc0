/*
 * Holds the state shared by the artifact variants. The GAV and the file list are protected fields
 * left for subclasses to assign, and extension lookups are forwarded to a required Extensible
 * delegate.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

abstract class BaseArtifactImpl implements Artifact, Serializable {

    private static final long serialVersionUID = 1L;

    protected GAV gav;

    protected List<ArtifactFile> files;

    protected final Extensible extensibleImpl;

    protected BaseArtifactImpl(Extensible extensibleImpl) {
        // Failing here at construction keeps every later extension call from meeting a null
        // delegate.
        if (extensibleImpl == null) {
            throw new java.lang.NullPointerException();
        }

        this.extensibleImpl = extensibleImpl;
    }

    @Override
    public GAV getGAV() {
        return gav;
    }

    @Override
    public List<ArtifactFile> getFiles() {
        return files;
    }

    @Override
    public Map<String, Extension> getModelExtensions() {
        return extensibleImpl.getModelExtensions();
    }

    @Override
    public Extension getModelExtension(String extensionId) {
        return extensibleImpl.getModelExtension(extensionId);
    }

    @Override
    public boolean isEmpty() {
        // An artifact counts as empty when its file list is null or empty and the delegate holds
        // no extensions; one file or one extension makes it non-empty.
        return (files == null || files.isEmpty()) && (extensibleImpl == null || extensibleImpl.getModelExtensions().isEmpty());
    }

    @Override
    public String toString() {
        // Requires gav to be set, since it is dereferenced without a check.
        return gav.toString();
    }
}
