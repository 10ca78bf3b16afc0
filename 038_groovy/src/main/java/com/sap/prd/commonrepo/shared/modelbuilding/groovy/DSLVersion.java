package com.sap.prd.commonrepo.shared.modelbuilding.groovy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Immutable version number (major and minor number) of the DSL a script asks for.
 */
public class DSLVersion
{
  private final int major;
  private final int minor;

  private DSLVersion(int major, int minor)
  {
    this.major = major;
    this.minor = minor;
  }

  /**
   * Compares by value, so "1.0" and "01.00" are the same version; a malformed argument throws like
   * parse.
   */
  public boolean is(String version)
  {
    DSLVersion other = parse(version);
    return major == other.major && minor == other.minor;
  }

  public String toString()
  { return major + "." + minor; }

  /**
   * Parses a DSL version in the format <major>.<minor>.
   * @throws IllegalArgumentException if the version does not conform to that format
   */
  public static DSLVersion parse(String version)
  {
    Matcher matcher = Pattern.compile("(\\d+)\\.(\\d+)").matcher(version);
    if(!matcher.matches())
      throw new IllegalArgumentException(String.format("DSL version '%s' does not conform to format '<major>.<minor>'", version));

    return new DSLVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
  }
}
