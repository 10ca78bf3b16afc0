/*
 * Reads one tag attribute from a Groovy builder call and converts it to T. Subclasses supply
 * convertValue; getValue applies it, then turns a null result into the default when the attribute
 * is optional, or throws when it is required. The fluent setters return the same instance and are
 * chained before getValue.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib;

import java.util.Map;

public abstract class Attribute<T> {

  protected final String tagName;
  /**
   * Null marks the tag's unnamed default attribute, the value passed directly to the tag.
   */
  protected final String name;
  private boolean isOptional = false;
  private T defaultValue;
  private boolean withInvalidTypeToNull;

  public Attribute(String tagName) {
    if (tagName == null) {
      throw new NullPointerException();
    }
    this.tagName = tagName;
    this.name = null;
  }

  public Attribute(String tagName, String name) {
    if (tagName == null) {
      throw new NullPointerException();
    }
    this.tagName = tagName;
    this.name = name;
  }

  public Attribute<T> asOptional() {
    return asOptional(true);
  }

  public Attribute<T> asOptional(boolean isOptional) {
    this.isOptional = isOptional;
    return this;
  }

  public boolean isOptional(){
    return isOptional;
  }

  /**
   * A non-null default makes the attribute optional, while a null default leaves optionality
   * unchanged. A later asOptional(false) makes it required again.
   */
  public Attribute<T> withDefault(T value) {
    if (value != null) {
      asOptional();
    }
    defaultValue = value;
    return this;
  }

  public Attribute<T> withInvalidTypeToNull() {
    withInvalidTypeToNull = true;
    return this;
  }

  /**
   * Only named attributes can be looked up in the map; an absent key yields null and follows the
   * missing-value rules.
   */
  public T getValue(Map attributes) {
    if (name == null){
      throw new UnsupportedOperationException("method not supported for unnamed default attribute");
    }
    return getValue(attributes.get(name));
  }

  public T getValue(Object rawValue) {
    T value = convertValue(rawValue);
    if (value == null) {
      if (isOptional()) {
        value = defaultValue;
      } else {
        failOnMissingValue();
      }
    }
    return value;
  }

  protected abstract T convertValue(Object value);

  /**
   * Always throws; the declared return type lets callers write throw failOnMissingValue().
   */
  protected RuntimeException failOnMissingValue() {
    if (name != null){
      throw new RuntimeException(String.format("attribute '%2$s' of '%1$s' must be specified",tagName, name));
    } else {
      throw new RuntimeException(String.format("default attribute of '%s' must be specified",tagName));
    }
  }

  /**
   * Null is not a type error here, because it means the value is missing.
   */
  protected void failOnInvalidTypeIfValueIsNotNullAndInvalidTypeShouldNotBeIgnored(Object value) {
    if (!withInvalidTypeToNull) {
      if (value != null) {
        failOnInvalidType(value);
      }
    }
  }

  protected RuntimeException failOnInvalidType(Object value) {
    if (name != null) {
      throw new ClassCastException(String.format("attribute '%2$s' of '%1$s' doesn't support a value of type '%3$s'", tagName, name, value.getClass().getName()));
    } else {
      throw new ClassCastException(String.format("default attribute of '%s' doesn't support a value of type '%s'", tagName, value.getClass().getName()));
    }
  }
}
