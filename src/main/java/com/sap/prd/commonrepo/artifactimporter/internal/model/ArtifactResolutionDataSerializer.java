/*
 * Writes an artifact's coordinates and its resolution data into Properties under the keys in
 * ArtifactResolutionDataSerializationConstants. ArtifactResolutionDataDeserializer reads these
 * keys back. The file is never written, so a round trip always loses it.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

import java.util.Properties;

import org.sonatype.aether.artifact.Artifact;

public abstract class ArtifactResolutionDataSerializer
{

  protected ArtifactResolutionData data;

  protected Artifact coords;

  public static ArtifactResolutionDataSerializer create(Artifact coords, ArtifactResolutionData data)
  {
    return new ArtifactResolutionDataSerializerImpl(coords, data);
  }

  protected ArtifactResolutionDataSerializer(Artifact coords, ArtifactResolutionData data)
  {
    this.coords = Preconditions.checkNotNull(coords);
    this.data = Preconditions.checkNotNull(data);
  }

  public abstract void serialize(Properties props);

  private static final class ArtifactResolutionDataSerializerImpl extends ArtifactResolutionDataSerializer
  {

    protected ArtifactResolutionDataSerializerImpl(Artifact coords, ArtifactResolutionData element)
    {
      super(coords, element);
    }

    @Override
    public void serialize(Properties props)
    {
      // Stored as coords.toString(); the deserializer parses this string back with new
      // DefaultArtifact(String). Existing values under these keys are overwritten.
      props.put(ArtifactResolutionDataSerializationConstants.PROP_COORDS, coords.toString());
      // An absent timestamp leaves the key unset, and the deserializer then yields an absent
      // timestamp.
      if (data.getTimestamp().isPresent())
      {
        props.put(ArtifactResolutionDataSerializationConstants.PROP_TIMESTAMP, TimestampUtils.toISO_8601_Str(data.getTimestamp().get()));
      }
    }

  }

}
