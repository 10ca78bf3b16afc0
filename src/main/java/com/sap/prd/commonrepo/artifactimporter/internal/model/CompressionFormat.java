/*
 * Lists the compression formats. AUTO_DETECT and NONE are pseudo formats; the other five are real
 * formats. The two static helpers split the constants on that flag.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

public enum CompressionFormat
{
  AUTO_DETECT(true),
  NONE(true),
  BZIP2,
  GZIP,
  COMPRESS,
  LZMA,
  XZ ;

  private boolean isPseudoFormat;

  /**
   * Constants declared without an argument are real formats.
   */
  private CompressionFormat()
  {
    this(false);
  }

  private CompressionFormat(boolean isPseudoFormat)
  {
    this.isPseudoFormat = isPseudoFormat;
  }

  public boolean isPseudoFormat()
  {
    return isPseudoFormat;
  }

  /**
   * Counts first, then fills an exactly sized array in declaration order, giving [AUTO_DETECT,
   * NONE]. Each call returns a new array.
   */
  public static CompressionFormat[] pseudoCompressionFormats()
  {
    int count = 0;
    for (CompressionFormat value : CompressionFormat.values())
    {
      if (value.isPseudoFormat)
      {
        count++;
      }
    }
    final CompressionFormat[] list = new CompressionFormat[count];
    int i = 0;
    for (CompressionFormat value : CompressionFormat.values())
    {
      if (value.isPseudoFormat)
      {
        list[i++] = value;
      }
    }
    return list;
  }

  /**
   * Same two-pass scheme for the complement, giving [BZIP2, GZIP, COMPRESS, LZMA, XZ].
   */
  public static CompressionFormat[] realCompressionFormats()
  {
    int count = 0;
    for (CompressionFormat value : CompressionFormat.values())
    {
      if (!value.isPseudoFormat)
      {
        count++;
      }
    }
    final CompressionFormat[] list = new CompressionFormat[count];
    int i = 0;
    for (CompressionFormat value : CompressionFormat.values())
    {
      if (!value.isPseudoFormat)
      {
        list[i++] = value;
      }
    }
    return list;
  }

}
