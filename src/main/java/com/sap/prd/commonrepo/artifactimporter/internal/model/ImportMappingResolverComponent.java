/*
 * Adapts ImportMappingResolver to the processor shape, emitting exactly one resolved mapping for
 * each input mapping.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;
import com.sap.prd.base.wiring.ProcessorSupport;

import java.io.File;
import java.util.Collections;

public class ImportMappingResolverComponent extends ProcessorSupport<ImportMapping, ResolvedImportMapping> {

    private final File tempDir;

    public ImportMappingResolverComponent(File tempDir) {
        this.tempDir = Preconditions.checkNotNull(tempDir);
    }

    @Override
    protected Iterable<ResolvedImportMapping> process(ImportMapping mapping) throws Exception {

        Preconditions.checkNotNull(mapping);

        // A fresh resolver is built per call; it only holds the temp directory.
        ResolvedImportMapping resolvedMapping = new ImportMappingResolver(tempDir).resolve(mapping);

        // Wraps the single result because process must return an Iterable.
        return Collections.singleton(resolvedMapping);
    }
}
