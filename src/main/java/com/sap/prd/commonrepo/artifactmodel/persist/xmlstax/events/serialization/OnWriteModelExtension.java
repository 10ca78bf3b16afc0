/*
 * Final, immutable event that pairs an Extensible with an Extension. It is built only through
 * create, because the constructor is private.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;

public final class OnWriteModelExtension implements Event {
  private final Extensible extensible;

  private final Extension extension;

  private OnWriteModelExtension(Extensible extensible, Extension extension) {
    // Both arguments are required. A null extensible or extension throws NullPointerException with
    // no message, and the extensible is checked first.
    if (extensible == null) {
      throw new NullPointerException();
    }
    if (extension == null) {
      throw new NullPointerException();
    }
    // The fields are assigned only after both checks pass, so a constructed instance never holds a
    // null.
    this.extensible = extensible;
    this.extension = extension;
  }

  /**
   * @return the extensible
   */
  public Extensible getExtensible() {
    return extensible;
  }

  /**
   * @return the extension
   */
  public Extension getExtension() {
    return extension;
  }

  /**
   * Create a new {@link OnWriteModelExtension} instance.
   * 
   * @param extensible
   * @param extension
   * @return the created instance
   */
  public static OnWriteModelExtension create(Extensible extensible, Extension extension) {
    return new OnWriteModelExtension(extensible, extension);
  }
}
