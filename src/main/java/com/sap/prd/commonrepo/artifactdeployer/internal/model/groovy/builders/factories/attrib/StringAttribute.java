/*
 * Converts an attribute value to String, with optional trimming and blank-to-null. It also serves
 * as the string step inside the Boolean and File attributes.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib;

import groovy.lang.GString;

public class StringAttribute extends Attribute<String> {

  private boolean withTrim;
  private boolean withEmptyToNull;

  public StringAttribute(String tagName) {
    super(tagName);
  }

  public StringAttribute(String tagName, String name) {
    super(tagName, name);
  }

  @Override
  public StringAttribute asOptional() {
    return (StringAttribute)super.asOptional();
  }

  @Override
  public StringAttribute asOptional(boolean isOptional) {
    return (StringAttribute)super.asOptional(isOptional);
  }

  @Override
  public StringAttribute withInvalidTypeToNull() {
    return (StringAttribute)super.withInvalidTypeToNull();
  }

  public StringAttribute withTrim() {
    withTrim = true;
    return this;
  }

  private String trimmedIfWithTrim(String string) {
    if (string != null && withTrim) {
      string = string.trim();
    }
    return string;
  }

  public StringAttribute withEmptyToNull() {
    withEmptyToNull = true;
    return this;
  }

  private String toNullIfWithEmtpyToNull(String string) {
    if (string != null && withEmptyToNull && string.length() == 0) {
      string = null;
    }
    return string;
  }

  @Override
  public StringAttribute withDefault(String value) {
    return (StringAttribute)super.withDefault(value);
  }

  @Override
  protected String convertValue(Object value) {
    String string = null;
    if (value instanceof String) {
      string = (String)value;
    }
    else if (value instanceof GString) {
      // GString is Groovy's interpolated string, so "${v}" values are rendered through toString.
      string = value.toString();
    }
    else {
      // Other non-null types throw unless withInvalidTypeToNull was set; in that case string stays
      // null and counts as missing.
      failOnInvalidTypeIfValueIsNotNullAndInvalidTypeShouldNotBeIgnored(value);
    }
    // Trimming runs before the empty check, so '  ' with both options becomes null. In the reverse
    // order it would stay as empty text.
    string = trimmedIfWithTrim(string);
    string = toNullIfWithEmtpyToNull(string);
    return string;
  }

}
