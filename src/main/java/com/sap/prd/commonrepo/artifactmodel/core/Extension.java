package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * Marker interface for all classes that are used to extend the artifact model ({@link Artifact}, {@link ArtifactFile}, and {@link GAV}) in order to model specific
 * requirements.
 * <p>
 * Each {@link Extension} which is maintained by amongst others an {@link Artifact} is identified by an {@code extensionId} (retrievable via {@link #getExtensionId()}). This id
 * has to be set by the extension class according to its specific purpose.
 * <p>
 * If an extension intends to model meta data which relate to <em>existing file content(s)</em> in the repository, then it is supposed to be added to the corresponding
 * {@link ArtifactFile}. In contrast, extensions which primarily model meta data of the <em>artifact as a whole</em> are added to corresponding {@link Artifact}.
 * 
 * @see Extensible
 */
public interface Extension extends ArtifactModelElement {

	/**
	 * Returns this extensions id.
	 */
	String getExtensionId();

    /**
     * Extensions implement value-based {@link #equals(Object)} and {@link #hashCode()} operations.
     */
    @Override
    boolean equals(Object obj);

    /**
     * Extensions implement value-based {@link #equals(Object)} and {@link #hashCode()} operations.
     */
    @Override
    int hashCode();

    /**
     * Covariant override; an extension's mode must match that of the element holding it.
     */
    @Override
    Extension modifiable();

    @Override
    Extension unmodifiable();

    @Override
    Extension unmodifiableView();
}
