/*
 * Holds the result of resolving a mapping, copying the descriptor list on the way in and handing
 * out immutable copies on the way out, so neither the caller's list nor a returned list can change
 * its contents.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

public class ResolvedImportMappingImpl implements ResolvedImportMapping {

    private ImportDestination importDestination;
    private List<ImportFileDescriptor> importFileDescriptions;

    public ResolvedImportMappingImpl(ImportDestination destination, ImportFileDescriptor... importFiles) {
        // Arrays.asList makes the varargs usable by the list constructor, which then copies it.
        this(destination, Arrays.asList(importFiles));
    }

    public ResolvedImportMappingImpl(ImportDestination destination, List<? extends ImportFileDescriptor> importFiles) {
        importDestination = destination;
        // Copying lets a List of a descriptor subtype be stored as a List of ImportFileDescriptor.
        importFileDescriptions = Lists.newArrayList(importFiles);
    }

    public ImportDestination getImportDestination() {
        return importDestination;
    }

    public List<ImportFileDescriptor> getImportFileDescriptions() {
        // Builds a new immutable list on each call; modifying the result throws
        // UnsupportedOperationException.
        return FluentIterable.from(importFileDescriptions).toList();
    }
}
