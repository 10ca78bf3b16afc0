/*
 * Holds an ordered list of artifacts to import and an optional rename spec. The constructors copy
 * the given artifact or artifacts into a private list, and the getter hands out an immutable copy.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.List;

import org.sonatype.aether.artifact.Artifact;

public class ArtifactSourceElementImpl implements ArtifactSourceElement
{

  private final List<Artifact> artifacts;

  private final RenameSpec renameSpec;

  public ArtifactSourceElementImpl(Iterable<Artifact> sourceArtifacts, RenameSpec renameSpec)
  {
    // Copies the iterable, so later changes to the caller's collection do not affect this element.
    this.artifacts = Lists.newArrayList(sourceArtifacts);
    this.renameSpec = renameSpec;
  }

  public ArtifactSourceElementImpl(Iterable<Artifact> sourceArtifacts)
  {
    this(sourceArtifacts, null);
  }

  public ArtifactSourceElementImpl(Artifact sourceArtifact, RenameSpec renameSpec)
  {
    // Only the single-artifact constructors reject a null artifact.
    Preconditions.checkNotNull(sourceArtifact);
    this.artifacts = Lists.newArrayList(sourceArtifact);
    this.renameSpec = renameSpec;
  }

  public ArtifactSourceElementImpl(Artifact sourceArtifact)
  {
    this(sourceArtifact, null);
  }

  @Override
  public List<Artifact> getImportedArtifactFiles()
  {
    // Returns a new immutable list on each call, so callers cannot change the internal list.
    return FluentIterable.from(artifacts).toList();
  }

  @Override
  public RenameSpec getRenameSpec()
  {
    return renameSpec;
  }

  @Override
  public String toString()
  {
    // Prints only the artifacts; the rename spec is not included.
    return artifacts.toString();
  }

}
