package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import java.util.List;

import org.sonatype.aether.artifact.Artifact;

/**
 * Interface for artifact resolvers.
 * 
 */
public interface ArtifactResolver {
	
	/**
	 * Artifact property holding the snapshot timestamp of an artifact.
	 */
	String ARTIFACTPROP_TIMESTAMP = "artifactimporter.snapshottimestamp";
	
	/**
	 * Resolves given artifacts and provides files.
	 * @param artifacts Artifacts to get resolved.
	 * @return Resolved artifacts with their files.
	 */
	List<Artifact> resolveArtifacts(Iterable<? extends Artifact> artifacts);
}
