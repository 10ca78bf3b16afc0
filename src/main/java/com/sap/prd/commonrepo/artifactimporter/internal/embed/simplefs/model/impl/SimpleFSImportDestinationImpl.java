/*
 * Value object pairing a destination's logical root id with an optional sub path. Equality and
 * hashing cover both fields, so destinations built separately with the same values match in hashed
 * collections.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.impl;

import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.SimpleFSImportDestination;

public class SimpleFSImportDestinationImpl implements SimpleFSImportDestination {

  private String logicalRootId;

  private String subPath;

  public SimpleFSImportDestinationImpl(String logicalRootId, String subPath) {
    // The root id is mandatory and rejected at construction when null. The sub path is not
    // checked, so null is allowed for elements placed directly under the root.
    if (logicalRootId == null) {
      throw new NullPointerException();
    }
    this.logicalRootId = logicalRootId;
    this.subPath = subPath;
  }

  @Override
  public String getLocicalRootId() {
    return logicalRootId;
  }

  @Override
  public String getSubPath() {
    return subPath;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Combines both fields with multiplier 31. A null sub path contributes 0, so two destinations
    // with the same root and no sub path hash alike.
    result = prime * result + ((logicalRootId == null) ? 0 : logicalRootId.hashCode());
    result = prime * result + ((subPath == null) ? 0 : subPath.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // This compares exact classes, so an instance of a subclass never equals an instance of this
    // class, even with identical fields.
    if (getClass() != obj.getClass())
      return false;
    SimpleFSImportDestinationImpl other = (SimpleFSImportDestinationImpl) obj;
    if (logicalRootId == null) {
      if (other.logicalRootId != null)
        return false;
    } else if (!logicalRootId.equals(other.logicalRootId))
      return false;
    if (subPath == null) {
      if (other.subPath != null)
        return false;
    } else if (!subPath.equals(other.subPath))
      return false;
    return true;
  }
}
