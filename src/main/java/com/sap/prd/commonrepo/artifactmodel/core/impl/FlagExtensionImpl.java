/*
 * Models a flag whose only state is its final extension id, so it needs no mode handling and
 * compares by that id alone.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.FlagExtension;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

class FlagExtensionImpl implements FlagExtension {

    private final String extensionId;

    public FlagExtensionImpl(String extensionId) {

        if (extensionId == null) {
            throw new NullPointerException();
        }

        this.extensionId = extensionId;
    }

    @Override
    public String getExtensionId() {
        return extensionId;
    }

    @Override
    public FlagExtension modifiable() {
        // Nothing can change, so the same instance serves as the modifiable copy, the unmodifiable
        // copy and the view.
        return this;
    }

    @Override
    public FlagExtension unmodifiable() {
        return this;
    }

    @Override
    public FlagExtension unmodifiableView() {
        return this;
    }

    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null) {
            throw new NullPointerException();
        }

        // Reports true for both modes after rejecting null.
        return true;
    }

    @Override
    public String toString() {
        return getExtensionId();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FlagExtension)) {
            return false;
        }

        FlagExtension ofe = (FlagExtension) o;
        // Any FlagExtension with the same id is equal, which matches the id-based hashCode; e.g.
        // two flags created with id x are equal.
        return extensionId.equals(ofe.getExtensionId());
    }

    @Override
    public int hashCode() {
        return extensionId.hashCode();
    }

}
