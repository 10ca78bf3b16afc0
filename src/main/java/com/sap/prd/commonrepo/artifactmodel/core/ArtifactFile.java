package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * The {@link ArtifactFile} corresponds to a file contained in a Maven2 repository. A file is identified by a {@link #getFileKey() fileKey} within its
 * {@link Artifact artifact}, and extended by a {@link #getClassifier() classifier} and an {@link #getExtension() extension}. {@link ArtifactFile}s provide access to their raw
 * content (without any prior interpretation) by means of a {@link FileAccessor}.
 */
public interface ArtifactFile extends ArtifactModelElement, Extensible {

    /**
     * Each {@link ArtifactFile} within an {@link Artifact} is identified by a {@code fileKey}. This key is unique within its {@link Artifact} (with respect to
     * {@link String#equals(Object)}, case sensitive).
     * 
     * @return the {@code fileKey}, or a {@code null} value if none exists
     */
    String getFileKey();

    /**
     * Provides access to the file content which this {@link ArtifactFile} holds meta data on.
     * 
     * @return the file content accessor, or a {@code null} value if none exists
     */
    FileAccessor getFileAccessor();

    /**
     * Sets the {@code fileKey} which identifies this file within its {@link Artifact}.
     */
    ArtifactFile setFileKey(String fileKey);

    /**
     * Sets the {@link FileAccessor} which provides access to the file content which this {@link ArtifactFile} holds meta data on.
     */
    ArtifactFile setFileAccessor(FileAccessor fileAccessor);

    /**
     * Returns the Maven2 classifier part of this file (if any), or a {@code null} value if none is specified.
     */
    String getClassifier();

    /**
     * Sets the Maven2 classifier part of this file.
     * 
     * @throws UnsupportedOperationException if in unmodifiable mode
     */
    ArtifactFile setClassifier(String classifier) throws UnsupportedOperationException;

    /**
     * Returns the Maven2 extension part of this file (if any), or a {@code null} value if none is specified.
     */
    String getExtension();

    /**
     * Sets the Maven2 extension part of this file.
     * 
     * @throws UnsupportedOperationException if in unmodifiable mode
     */
    ArtifactFile setExtension(String ext) throws UnsupportedOperationException;

    /**
     * Adds an extension to this {@link ArtifactFile}, see {@link Extensible#addModelExtension(Extension)}.
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    ArtifactFile addModelExtension(Extension extension);
    
    /**
     * Covariant override of Modifiable#modifiable so chained setter calls keep the ArtifactFile
     * type.
     */
    @Override
    ArtifactFile modifiable();

    /**
     * Returns this file or an unmodifiable copy of it; setters on the result throw
     * UnsupportedOperationException.
     */
    @Override
    ArtifactFile unmodifiable();

    /**
     * The view reads through to the backing file, so changes made on the modifiable instance stay
     * visible through it.
     */
    @Override
    ArtifactFile unmodifiableView();
}
