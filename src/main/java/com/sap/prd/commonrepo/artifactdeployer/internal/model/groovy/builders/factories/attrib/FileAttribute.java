/*
 * Converts an attribute value to a File: File values pass through, and String or GString values
 * become a File for the trimmed path.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib;

import java.io.File;

public class FileAttribute extends Attribute<File> {

  /**
   * Mirrors the base class's private invalid-type flag so that convertToString can pass it on to
   * its string helper.
   */
  private boolean convertInvalidTypeToNull;

  public FileAttribute(String tagName) {
    super(tagName);
  }

  public FileAttribute(String tagName, String name) {
    super(tagName, name);
  }

  @Override
  public FileAttribute asOptional() {
    return (FileAttribute)super.asOptional();
  }

  @Override
  public FileAttribute asOptional(boolean isOptional) {
    return (FileAttribute)super.asOptional(isOptional);
  }

  @Override
  public FileAttribute withInvalidTypeToNull() {
    // Sets both this flag and the base flag.
    convertInvalidTypeToNull = true;
    return (FileAttribute)super.withInvalidTypeToNull();
  }

  @Override
  public FileAttribute withDefault(File value) {
    return (FileAttribute)super.withDefault(value);
  }

  @Override
  protected File convertValue(Object value) {
    File file = null;
    if (value instanceof File) {
      file = (File)value;
    }
    else {
      String string = convertToString(value);
      if (string != null) {
        // The path is not checked for existence; ' out/a.pom ' becomes new File("out/a.pom").
        file = new File(string);
      }
    }
    return file;
  }

  private String convertToString(Object value) {
    // The helper is optional so that a missing value yields null here and the outer attribute
    // decides between its default and failing. Other types throw unless withInvalidTypeToNull was set.
    StringAttribute stringAttribute = new StringAttribute(tagName, name);
    if (convertInvalidTypeToNull) {
      stringAttribute.withInvalidTypeToNull();
    }
    return stringAttribute.asOptional().withTrim().withEmptyToNull().getValue(value);
  }
}
