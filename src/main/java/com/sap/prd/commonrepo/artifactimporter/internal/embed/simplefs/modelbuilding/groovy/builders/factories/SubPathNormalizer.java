/*
 * Converts a sub path to forward-slash form and rejects dot segments and empty results.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.modelbuilding.groovy.builders.factories;

class SubPathNormalizer {
  public String normalize(String subPath) {
    String origSubPath = subPath;
    // use forward slashes, collapse repeated slashes and strip leading/trailing ones
    subPath = subPath.replace('\\', '/');
    subPath = subPath.replaceAll("/(?:/)+", "/");
    subPath = subPath.replaceAll("(^/+)|(/+$)", "");
    // Example: a\b//c/ becomes a/b/c. Paths such as a/../b or . contain a whole '.' or '..'
    // segment and are rejected, while a.b or ... pass.
    if (subPath.matches(".*(^|/)\\.{1,2}($|/).*")) {
      throw new RuntimeException(String.format("subpath must not contain '.' or '..': '%s'",
          origSubPath));
    }

    // Reached for inputs such as '/' or '//' that consist only of slashes.
    if (subPath.length() == 0) {
      throw new RuntimeException(String.format("subpath must not be empty: '%s'", origSubPath));
    }
    return subPath;
  }
}
