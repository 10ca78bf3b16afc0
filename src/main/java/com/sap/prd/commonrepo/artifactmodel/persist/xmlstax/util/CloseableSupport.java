/*
 * Tracks whether close has run. Subclasses call ensureNotClosed, which throws
 * IllegalStateException once the object is closed, and calling close again leaves it closed.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.util;

import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.Closeable;

public abstract class CloseableSupport implements Closeable {
  private boolean isClosed;

  protected final void ensureNotClosed() throws Exception {
    if (this.isClosed) {
      throw new IllegalStateException("closed already");
    }
  }

  @Override
  public void close() throws Exception {
    this.isClosed = true;
  }
}
