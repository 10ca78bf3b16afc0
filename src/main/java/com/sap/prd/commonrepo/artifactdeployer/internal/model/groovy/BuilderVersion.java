package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * immutable version number (major and minor number) of a {@link ModelBuilder}
 */
public class BuilderVersion {

  private final Integer[] version;
  
  public BuilderVersion(int major) {
    this(major, 0);
  }
  
  public BuilderVersion(int major, int minor) {
    this.version = new Integer[] { major , minor };
  }
  
  public int getMajor() {
    return version[0];
  }
  
  public int getMinor() {
    return version[1];
  }
  
  public boolean is(String version) {
    // Parsing throws IllegalArgumentException for anything but "<major>.<minor>", so "1" or
    // "1.0.0" fails here rather than returning false.
    return this.equals(parse(version));
  }
  
  public String toString() {   
    return StringUtils.join(version, '.');
  }
  
  /**
   * Compares major and minor by value; "1.0" and "01.00" parse to equal versions. hashCode is not
   * overridden, so avoid using instances as hash keys.
   */
  public boolean equals(Object o) {
    if (!(o instanceof BuilderVersion)) {
      return false;
    }
    BuilderVersion ov = (BuilderVersion) o;
    return this.getMajor() == ov.getMajor() && this.getMinor() == ov.getMinor();
  }
  
  /**
   * parses a builder version in the format <major>.<minor>
   * @throws IllegalArgumentException if the version number does not conform to that format 
   */
  public static BuilderVersion parse(String version) {
    // Both parts are required and are digits only; a value too large for int makes parseInt throw
    // NumberFormatException.
    Pattern pattern = Pattern.compile("(\\d+)\\.(\\d+)");
    Matcher matcher = pattern.matcher(version);
    if (!matcher.matches())
      throw new IllegalArgumentException(String.format("builder version '%s' does not conform to format '<major>.<minor>'", version));

    return new BuilderVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)));
  }
}
