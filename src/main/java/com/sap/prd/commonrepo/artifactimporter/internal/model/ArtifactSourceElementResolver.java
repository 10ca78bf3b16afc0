/*
 * Turns an artifact source element into import file descriptors: each artifact is mapped to a
 * local file accessor, taking the element's rename spec into account, and then to a descriptor.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;

import java.io.File;

class ArtifactSourceElementResolver extends SourceElementResolverBase
{

  private final ArtifactSourceElement sourceElement;

  public ArtifactSourceElementResolver(ArtifactSourceElement sourceElement, ImportMapping mapping, File tempDir)
  {
    super(mapping, tempDir);
    this.sourceElement = Preconditions.checkNotNull(sourceElement);
  }

  @Override
  public Iterable<ImportFileDescriptor> resolve()
  {
    // FluentIterable.transform is lazy, so both mappings run only when the result is iterated, and
    // again on each iteration.
    return FluentIterable.from(sourceElement.getImportedArtifactFiles()).
    // map artifact to file accessor
        transform(toLocalFileAccessor(importMapping, sourceElement.getRenameSpec())).
        // map file accessor to file descriptor
        transform(toImportFileDescriptor());
  }

}
