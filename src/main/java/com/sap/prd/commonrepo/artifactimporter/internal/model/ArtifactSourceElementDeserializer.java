/*
 * Rebuilds an ArtifactSourceElement from properties written by ArtifactSourceElementSerializer. It
 * reads an optional "renamePattern" and the coordinates stored under indexed "artifact" keys, and
 * keeps those artifacts in index order.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Properties;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

class ArtifactSourceElementDeserializer extends SourceElementDeserializerBase<ArtifactSourceElement>
{

  protected ArtifactSourceElementDeserializer(Properties fromProps)
  {
    super(fromProps);
  }

  @Override
  public ArtifactSourceElement deserialize()
  {
    Iterable<Artifact> artifacts = deserializeArtifacts(fromProps);
    final String renamePattern = fromProps.getProperty("renamePattern");
    // With no "renamePattern" property the element gets a null RenameSpec.
    RenameSpec renameSpec = null;
    if (renamePattern != null)
    {
      renameSpec = new RenameSpec(renamePattern);
    }
    return new ArtifactSourceElementImpl(artifacts, renameSpec);
  }

  private static final Iterable<Artifact> deserializeArtifacts(Properties fromProps)
  {
    Properties allArtifactsProps = SerializationUtils.unprefixProperties("artifact", fromProps);
    // Prefixes are sorted as integers, so "artifact.10" comes after "artifact.2"; string order
    // would put it first.
    List<Integer> orderedPrefixes = FluentIterable.from(SerializationUtils.prefixes(allArtifactsProps)).transform(SerializationUtils.prefixToInt).toSortedList(Ordering.natural());
    List<Artifact> artifacts = Lists.newArrayList();
    for (Integer prefix : orderedPrefixes)
    {
      // Looks the value up by the integer's decimal text, which matches the "artifact.N" keys the
      // serializer writes.
      final String coords = allArtifactsProps.getProperty(prefix.toString());
      artifacts.add(new DefaultArtifact(coords));
    }
    return artifacts;
  }
}
