/*
 * The result of resolution: a destination plus the flat list of file descriptors to import there.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import java.util.List;

public interface ResolvedImportMapping {

    ImportDestination getImportDestination();

    List<ImportFileDescriptor> getImportFileDescriptions();
}
