package com.sap.prd.commonrepo.artifactimporter.internal.model;

/**
 * Property keys shared by the serializer and the deserializer, so both sides must change together.
 */
final class ArtifactResolutionDataSerializationConstants
{
  /**
   * Timestamp (see {@link ArtifactResolutionData#getTimestamp()}) in ISO_8601 format.
   */
  public static final String PROP_TIMESTAMP = "timestamp";

  public static final String PROP_COORDS = "coordinates";
}
