/*
 * Stores extensions in a map supplied by the subclass, which decides how puts are checked, and
 * answers lookups directly from that map.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Extensible;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;

import java.io.Serializable;
import java.util.Map;

abstract class BaseExtensibleImpl implements Serializable, Extensible {

    private static final long serialVersionUID = 1L;

    protected final Map<String, Extension> modelExtensions;

    protected BaseExtensibleImpl(Map<String, Extension> extensionMapImpl) {
        if (extensionMapImpl == null) {
            throw new java.lang.NullPointerException();
        }
        this.modelExtensions = extensionMapImpl;
    }

    @Override
    public Map<String, Extension> getModelExtensions() {
        // Returns the stored map itself, not a copy, so writes through it reach this object.
        return modelExtensions;
    }

    @Override
    public Extension getModelExtension(String extensionId) {
        // A null id is rejected before the lookup, whatever the map would do with a null key.
        if (extensionId == null) {
            throw new NullPointerException();
        }

        return modelExtensions.get(extensionId);
    }

}
