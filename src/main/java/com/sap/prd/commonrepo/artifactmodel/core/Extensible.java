package com.sap.prd.commonrepo.artifactmodel.core;

import java.util.Map;

/**
 * An extensible model item maintains a map of extensions (indexed by {@link Extension#getExtensionId() extensionId}).
 * 
 */
public interface Extensible extends ArtifactModelElement {

    /**
     * Returns the map of all extensions which this {@link Extensible} holds. 
     */
    Map<String, Extension> getModelExtensions();

    /**
     * Returns the extension with the given {@code extensionId} (or {@code null} if none exists).
     */
    Extension getModelExtension(String extensionId);

    /**
     * Adds an extension to this {@link Extensible}.
     * 
     * @throws UnsupportedOperationException
     *             if in unmodifiable mode
     */
    Extensible addModelExtension(Extension extension) throws UnsupportedOperationException;

    /**
     * Covariant override so Extensible items keep their type when switching modifiability mode.
     */
    @Override
    Extensible modifiable();

    @Override
    Extensible unmodifiable();

    @Override
    Extensible unmodifiableView();
}
