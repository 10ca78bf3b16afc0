package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * Maven2 artifacts are identified by their group id, artifact id, and version, the GAV. In the Maven2 repository, the artifact id is unique within a certain group.
 */
public interface GAV extends ArtifactModelElement {

	/**
	 * Returns the Maven2 group id.
	 */
	String getGroupId();

    /**
     * Sets the Maven2 group id.
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    GAV setGroupId(String groupId) throws UnsupportedOperationException;
	
	/**
	 * Returns the Maven2 artifact id (unique within its group id).
	 */
	String getArtifactId();

    /**
     * Sets the Maven2 artifact id (unique within its group id).
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    GAV setArtifactId(String artifactId) throws UnsupportedOperationException;
	
	/**
	 * Returns the version of this {@link GAV}.
	 */
	String getVersion();

    /**
     * Sets the version of this {@link GAV}.
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    GAV setVersion(String version) throws UnsupportedOperationException;

	/**
	 * Covariant override; a GAV held by an artifact must share that artifact's mode.
	 */
	@Override
	GAV modifiable();

	@Override
	GAV unmodifiable();

	@Override
	GAV unmodifiableView();

    /**
     * {@link GAV} instances are hashable according to the hash codes of {@link #getGroupId() groupId}, {@link #getArtifactId() artifactId} and {@link #getVersion() version}.
     * <p/>
     * Warning: A {@link GAV} inserted into a {@link java.util.Set} or {@link java.util.Map} must be considered as immutable. In particular, the fields that are used by
     * {@link #hashCode()} and {@link #equals(Object)} may, once it has been used as a key, not be changed.
     */
    @Override
    int hashCode();

    /**
     * {@link GAV} instances are equal if their {@link #getGroupId() groupId}, {@link #getArtifactId() artifactId} and {@link #getVersion() version} are equal.
     * <p/>
     * Warning: A {@link GAV} inserted into a {@link java.util.Set} or {@link java.util.Map} must be considered as immutable. In particular, the fields that are used by
     * {@link #hashCode()} and {@link #equals(Object)} may, once it has been used as a key, not be changed.
     */
    @Override
    boolean equals(Object obj);
}
