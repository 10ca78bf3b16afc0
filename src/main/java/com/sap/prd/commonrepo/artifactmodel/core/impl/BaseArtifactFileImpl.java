/*
 * Holds the state shared by the artifact file variants. The file key, accessor, classifier and
 * extension are plain protected fields that subclasses fill and change. Every extension lookup is
 * forwarded to the Extensible object that the subclass passes in.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.Serializable;
import java.util.Map;

abstract class BaseArtifactFileImpl implements ArtifactFile, Serializable {

    private static final long serialVersionUID = 1L;

    protected String fileKey;

    protected FileAccessor fileAccessor;

    protected String classifier;

    protected String extension;

    /**
     * Receives every extension lookup; the subclass chooses which container is passed and so how
     * extensions are stored.
     */
    protected final Extensible extensibleImpl;

    protected BaseArtifactFileImpl(Extensible extensibleImpl) {
        this.extensibleImpl = extensibleImpl;
    }

    @Override
    public String getFileKey() {
        return fileKey;
    }

    @Override
    public FileAccessor getFileAccessor() {
        return fileAccessor;
    }

    @Override
    public String getClassifier() {
        return classifier;
    }

    @Override
    public String getExtension() {
        return extension;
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
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Renders as fileName[fileKey|classifier|extension] and prints null for absent parts; e.g.
        // accessor name a.jar, key main, no classifier and extension jar give
        // a.jar[main|null|jar].
        sb.append(fileAccessor != null ? fileAccessor.getFileName() : null);
        sb.append('[').append(fileKey);
        sb.append('|').append(classifier);
        sb.append('|').append(extension);
        sb.append(']');
        return sb.toString();

    }
}
