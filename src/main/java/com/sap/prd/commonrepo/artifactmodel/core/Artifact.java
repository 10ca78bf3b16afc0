package com.sap.prd.commonrepo.artifactmodel.core;

import java.util.List;

/**
 * An artifact has an 'equivalent' binary representation in a Maven2 repository, that is, an artifact consists of identification information encapsulated in a
 * {@link GAV Group:Artifact:Version}, and its file content(s).
 */
public interface Artifact extends ArtifactModelElement, Extensible {

	/**
	 * Returns the {@link GAV Group:Artifact:Version} identifying this artifact.
	 */
	GAV getGAV();

    /**
     * Sets the {@link GAV Group:Artifact:Version} identifying this artifact.
     * <p/>
     * Note: An artifact in modifiable mode cannot contain another artifact instance that is in unmodifiable mode (and vice versa). This means all nested artifact model
     * instances must have the same modifiability mode. Mind that this affects the value given in the {@code gav} argument.
     * 
     *  @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    Artifact setGAV(GAV gav) throws UnsupportedOperationException;
	
	/**
	 * Returns the list of file contents with its (in unmodifiable mode unmodifiable) meta data associated with this artifact.
	 */
	List<ArtifactFile> getFiles();

    /**
     * Creates a new file ({@link ArtifactFile}) with no fileKey nor {@link FileAccessor}
     * 
     * @return the new {@link ArtifactFile}
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
	ArtifactFile addFile() throws UnsupportedOperationException;

    /**
     * Note: this is a convenience method equivalent to
     * 
     * <pre>
     * addFile().setFileKey(fileKey);
     * </pre>
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
	ArtifactFile addFile(String fileKey) throws UnsupportedOperationException;

    /**
     * Note: this is a convenience method equivalent to
     * 
     * <pre>
     * addFile().setFileAccessor(value);
     * </pre>
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
	ArtifactFile addFile(FileAccessor fileAccessor) throws UnsupportedOperationException;

    /**
     * Note: this is a convenience method equivalent to
     * 
     * <pre>
     * files.add(file);
     * </pre>
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
	Artifact addFile(ArtifactFile file) throws UnsupportedOperationException;

    /**
     * Returns true if this {@link Artifact} does not contain any file content or any extension. 
     */
	boolean isEmpty();

    /**
     * Adds an extension to this {@link Artifact}, see {@link Extensible#addModelExtension(Extension)}.
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    Artifact addModelExtension(Extension extension);

	/**
	 * Covariant override so callers get an Artifact back without a cast; in modifiable mode this
	 * may return the same instance, otherwise a modifiable copy.
	 */
	@Override
	Artifact modifiable();

	/**
	 * Returns this artifact or an unmodifiable copy; nested GAV and files must share the same
	 * mode, so a copy cannot keep modifiable children.
	 */
	@Override
    Artifact unmodifiable();

	/**
	 * An unmodifiable view reflects later changes made through the modifiable instance it wraps,
	 * unlike the copy returned by unmodifiable().
	 */
	@Override
	Artifact unmodifiableView();
}
