package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.BuilderVersion;

/**
 * Immutable version number (major and minor number) of the DSL a script asks for; the deployer's
 * {@link BuilderVersion} does the parsing and comparing.
 */
public class DSLVersion extends BuilderVersion
{
  /**
   * Private, so instances come only from parse; major and minor are copied from the parsed
   * BuilderVersion.
   */
  private DSLVersion(BuilderVersion version)
  {
    super(version.getMajor(), version.getMinor());
  }

  /**
   * Parses a DSL version in the format <major>.<minor>.
   * @throws IllegalArgumentException if the version does not conform to that format
   */
  public static DSLVersion parse(String version)
  {
    return new DSLVersion(BuilderVersion.parse(version));
  }
}
