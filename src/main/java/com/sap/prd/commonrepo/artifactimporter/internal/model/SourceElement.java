/*
 * One kind of import source, exposing the artifacts it imports.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import java.util.List;

import org.sonatype.aether.artifact.Artifact;

public interface SourceElement {

    List<Artifact> getImportedArtifactFiles();
}
