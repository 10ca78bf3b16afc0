/*
 * Converts an attribute value to Boolean: Boolean values pass through and strings are parsed.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib;

public class BooleanAttribute extends Attribute<Boolean> {

  public BooleanAttribute(String tagName) {
    super(tagName);
  }

  public BooleanAttribute(String tagName, String name) {
    super(tagName, name);
  }

  @Override
  public BooleanAttribute asOptional() {
    return (BooleanAttribute)super.asOptional();
  }

  @Override
  public BooleanAttribute asOptional(boolean isOptional) {
    return (BooleanAttribute)super.asOptional(isOptional);
  }

  @Override
  public BooleanAttribute withInvalidTypeToNull() {
    return (BooleanAttribute)super.withInvalidTypeToNull();
  }

  @Override
  public BooleanAttribute withDefault(Boolean value) {
    return (BooleanAttribute)super.withDefault(value);
  }

  @Override
  protected Boolean convertValue(Object value) {
    Boolean bool = null;
    if (value instanceof Boolean) {
      bool = (Boolean)value;
    }
    else {
      String string = convertToString(value);
      if (string != null) {
        // parseBoolean gives true only for true in any letter case, so values such as yes or 1
        // give false.
        bool = Boolean.parseBoolean(string);
      }
    }
    return bool;
  }

  private String convertToString(Object value) {
    // The value is trimmed and blank becomes null, so the outer attribute applies its default or
    // fails. Any value that is neither String nor GString throws a ClassCastException.
    return new StringAttribute(tagName, name).asOptional().withTrim().withEmptyToNull().getValue(value);
  }
}
