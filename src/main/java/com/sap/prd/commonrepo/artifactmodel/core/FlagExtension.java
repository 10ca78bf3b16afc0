package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * A {@link FlagExtension} is a special extension that can be used to flag artifacte model (extensible) items.
 *
 */
public interface FlagExtension extends Extension {

    /**
     * Two flag extensions are equal if they have the same {@code extensionId}.
     */
    @Override
    boolean equals(Object obj);

    /**
     * Returns the hash code of the {@code extensionId} String.
     */
    @Override
    int hashCode();
                  
    /**
     * Flag extensions carry no mutable state, so the implementation may return the same instance
     * for every mode.
     */
    @Override
    FlagExtension modifiable();

    @Override
    FlagExtension unmodifiable();

    @Override
    FlagExtension unmodifiableView();
}
