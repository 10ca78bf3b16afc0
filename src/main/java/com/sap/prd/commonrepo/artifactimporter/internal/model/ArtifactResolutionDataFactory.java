/*
 * Creates ArtifactResolutionData values that wrap a nullable file and timestamp in Optionals, so
 * callers test presence instead of null. The private implementation is an immutable value whose
 * equality and hash use both Optionals.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.Date;

public abstract class ArtifactResolutionDataFactory
{

  public static final ArtifactResolutionDataFactory createInstance()
  {
    return new ArtifactResolutionDataFactoryImpl();
  }

  public abstract ArtifactResolutionData create(File fileOrNull, Date timestampOrNull);

  private static final class ArtifactResolutionDataFactoryImpl extends ArtifactResolutionDataFactory
  {

    @Override
    public ArtifactResolutionData create(File fileOrNull, Date timestampOrNull)
    {
      // A null argument becomes absent, and any other argument becomes present.
      Optional<Date> timestamp = timestampOrNull == null ? Optional.<Date> absent() : Optional.of(timestampOrNull);
      Optional<File> file = fileOrNull == null ? Optional.<File> absent() : Optional.of(fileOrNull);
      return new ArtifactResolutionDataImpl(file, timestamp);
    }

  }

  private static final class ArtifactResolutionDataImpl implements ArtifactResolutionData
  {

    private final Optional<File> file;

    private final Optional<Date> timestamp;

    private ArtifactResolutionDataImpl(Optional<File> file, Optional<Date> timestamp)
    {
      this.file = Preconditions.checkNotNull(file);
      this.timestamp = Preconditions.checkNotNull(timestamp);
    }

    @Override
    public Optional<File> getFile()
    {
      return file;
    }

    @Override
    public Optional<Date> getTimestamp()
    {
      return timestamp;
    }

    @Override
    public boolean equals(Object obj)
    {
      // Only instances of this private class can compare equal, so another ArtifactResolutionData
      // implementation holding the same values is never equal.
      if (!(obj instanceof ArtifactResolutionDataImpl))
      {
        return false;
      }
      ArtifactResolutionDataImpl other = (ArtifactResolutionDataImpl) obj;
      return file.equals(other.file) && timestamp.equals(other.timestamp);
    }

    @Override
    public int hashCode()
    {
      // Combines the same two fields that equals compares, which keeps hashCode consistent with
      // equals.
      return 31 * file.hashCode() + timestamp.hashCode();
    }

  }

}
