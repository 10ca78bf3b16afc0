/*
 * Writes an ArtifactSourceElement into Properties as "sourceElementType", an optional
 * "renamePattern" and one "artifact.N" entry per artifact, which ArtifactSourceElementDeserializer
 * reads back.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Joiner;

import java.util.Properties;

import org.sonatype.aether.artifact.Artifact;

/* package */class ArtifactSourceElementSerializer extends SourceElementSerializerBase<ArtifactSourceElement>
{

  protected ArtifactSourceElementSerializer(ArtifactSourceElement element)
  {
    super(element);
  }

  @Override
  public void serialize(Properties toProps)
  {
    // A new Execution per call restarts the artifact index at 0, so repeated calls write the same
    // keys.
    new Execution().serialize(toProps);
  }

  private class Execution
  {

    /**
     * Next index to write; numbering artifact.0, artifact.1, … follows list order, which the
     * deserializer restores by sorting the indices.
     */
    private int artifactIdx = 0;

    void serialize(Properties toProps)
    {
      toProps.put("sourceElementType", "artifacts");
      if (element.getRenameSpec() != null)
      {
        toProps.put("renamePattern", element.getRenameSpec().getPattern());

      }
      for (Artifact artifact : element.getImportedArtifactFiles())
      {
        serializeArtifact(artifact, toProps);
      }
    }

    void serializeArtifact(Artifact coordinates, Properties toProps)
    {
      toProps.put(artifactPrefix(), coordinates.toString());
      artifactIdx++;
    }

    private String artifactPrefix()
    {
      return Joiner.on('.').join("artifact", artifactIdx);
    }

  }

}
