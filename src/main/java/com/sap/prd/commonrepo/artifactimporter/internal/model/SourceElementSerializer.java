/*
 * Writes a SourceElement into Properties, with createInstance choosing the serializer from the
 * element's concrete type. The type checks mirror those in SourceElementResolver.create.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

import java.util.Properties;

public abstract class SourceElementSerializer {

    /**
     * Writes into the caller's Properties rather than returning a new set.
     */
    public abstract void serialize(Properties props);

    public static final SourceElementSerializer createInstance(SourceElement sourceElement) {

        Preconditions.checkNotNull(sourceElement);

        if (sourceElement instanceof ArtifactSourceElement) {
            return new ArtifactSourceElementSerializer((ArtifactSourceElement) sourceElement);
        }

        if (sourceElement instanceof UnzipSourceElement) {
            return new UnzipSourceElementSerializer((UnzipSourceElement) sourceElement);
        }

        if (sourceElement instanceof UntarSourceElement) {
            return new UntarSourceElementSerializer((UntarSourceElement) sourceElement);
        }

        // Reached for any SourceElement type other than the three handled above.
        throw new RuntimeException(String.format("internal error: unsupported type of %s: %s",
                SourceElement.class.getName(), sourceElement.getClass().getName()));
    }
}
