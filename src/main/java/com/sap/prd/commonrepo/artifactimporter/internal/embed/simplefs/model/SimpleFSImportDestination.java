/*
 * Exposes an import destination as a logical root id plus a sub path beneath that root.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportDestination;

public interface SimpleFSImportDestination extends ImportDestination {

  String getLocicalRootId();
  
  String getSubPath();

}
