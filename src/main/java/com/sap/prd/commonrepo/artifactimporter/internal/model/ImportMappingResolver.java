/*
 * Turns an ImportMapping into a ResolvedImportMapping by resolving each source element into import
 * file descriptors and concatenating them in source order. Each element is handed to the resolver
 * that SourceElementResolver.create picks for its type, sharing the mapping and the temporary
 * directory. The destination passes through unchanged.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.sap.prd.base.wiring.ProcessorSupport;

import java.io.File;
import java.util.List;

public class ImportMappingResolver extends ProcessorSupport<ImportMapping, ResolvedImportMapping> {

    private final File tempDir;

    ImportMappingResolver(File tempDir) {

        this.tempDir = Preconditions.checkNotNull(tempDir);
    }

    public ResolvedImportMapping resolve(ImportMapping mapping) throws Exception {

        Preconditions.checkNotNull(mapping);

        ImportDestination destination = mapping.getImportDestination();

        // transformAndConcat flattens each element's iterable, so two elements yielding two and
        // three descriptors give one list of five, in order.
        List<ImportFileDescriptor> fileDescriptors = FluentIterable.from(mapping.getSourceElements())
                .transformAndConcat(toImportFileDescriptors(mapping)).toList();

        return new ResolvedImportMappingImpl(destination, fileDescriptors);
    }

    private final Function<SourceElement, Iterable<ImportFileDescriptor>> toImportFileDescriptors(
            final ImportMapping importMapping) {
        // Captures the mapping so each element's resolver can read the artifact resolution data
        // recorded on it.
        return new Function<SourceElement, Iterable<ImportFileDescriptor>>() {
            @Override
            public Iterable<ImportFileDescriptor> apply(SourceElement input) {
                return SourceElementResolver.create(input, importMapping, tempDir).resolve();
            }
        };
    }
}
