/*
 * Picks a resolver for a source element by its concrete type and exposes resolve, which yields the
 * import file descriptors for that element. The instanceof checks run in a fixed order, so a type
 * matching more than one check goes to the first.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

import java.io.File;

abstract class SourceElementResolver {

    public abstract Iterable<ImportFileDescriptor> resolve();

    public static final SourceElementResolver create(SourceElement sourceElement, ImportMapping mapping, File tempDir) {

        Preconditions.checkNotNull(mapping);
        Preconditions.checkNotNull(tempDir);

        // A null element matches no instanceof check and reaches the final throw, where getClass
        // raises NullPointerException.
        if (sourceElement instanceof ArtifactSourceElement) {
            return new ArtifactSourceElementResolver((ArtifactSourceElement) sourceElement, mapping, tempDir);
        }

        if (sourceElement instanceof UnzipSourceElement) {
            return new UnzipSourceElementResolver((UnzipSourceElement) sourceElement, mapping, tempDir);
        }

        if (sourceElement instanceof UntarSourceElement) {
            return new UntarSourceElementResolver((UntarSourceElement) sourceElement, mapping, tempDir);
        }

        throw new RuntimeException(String.format("internal error: unsupported type of %s: %s",
                SourceElement.class.getName(), sourceElement.getClass().getName()));
    }

}
