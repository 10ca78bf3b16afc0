/*
 * Rebuilds resolution data from Properties that use the keys in
 * ArtifactResolutionDataSerializationConstants, and returns it as a one-entry map from artifact
 * coordinates to that data. Coordinates are required. The timestamp is optional and parsed as ISO
 * 8601. No file is read back, so the result's file is always absent.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

public abstract class ArtifactResolutionDataDeserializer
{

  protected Properties props;

  public static final ArtifactResolutionDataDeserializer createInstance(Properties props)
  {
    return new ArtifactResolutionDataDeserializerImpl(props);
  }

  protected ArtifactResolutionDataDeserializer(Properties props)
  {
    this.props = Preconditions.checkNotNull(props);
  }

  public abstract Map<Artifact, ArtifactResolutionData> deserialize();

  private static final class ArtifactResolutionDataDeserializerImpl extends ArtifactResolutionDataDeserializer
  {

    protected ArtifactResolutionDataDeserializerImpl(Properties props)
    {
      super(props);
    }

    @Override
    public Map<Artifact, ArtifactResolutionData> deserialize()
    {
      String coordStr = props.getProperty(ArtifactResolutionDataSerializationConstants.PROP_COORDS);
      if (coordStr == null)
      {
        // Missing coordinates throw a plain RuntimeException, not ArtifactRenamingException.
        throw new RuntimeException(String.format("internal error: missing property '%s'", ArtifactResolutionDataSerializationConstants.PROP_COORDS));
      }

      String timestampStr = props.getProperty(ArtifactResolutionDataSerializationConstants.PROP_TIMESTAMP);
      Date timestamp = null;
      if (timestampStr != null)
      {
        timestamp = TimestampUtils.parseISO_8601_Str(timestampStr);
      }

      // Passing null for the file makes getFile() absent; a null timestamp becomes absent too.
      ArtifactResolutionData resolutionData = ArtifactResolutionDataFactory.createInstance().create(null, timestamp);
      // The cast makes the map key type Artifact rather than DefaultArtifact. The returned map is
      // immutable.
      return Collections.singletonMap((Artifact) new DefaultArtifact(coordStr), resolutionData);
    }

  }

}
