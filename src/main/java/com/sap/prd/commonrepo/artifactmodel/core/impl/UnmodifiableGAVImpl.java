/*
 * A read-only GAV whose setters all throw. Its mode conversions either return the object itself or
 * build a new modifiable copy, so a caller that needs to change values must call modifiable and
 * work on the result.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

/**
 * Snapshot of a GAV: values are read once at construction and the setters refuse.
 */
class UnmodifiableGAVImpl extends BaseGAVImpl {

    private static final long serialVersionUID = 1L;

    UnmodifiableGAVImpl(GAV copyFrom) {
        super(copyFrom);
    }

    // GAV
    @Override
    public GAV setGroupId(String groupId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public GAV setArtifactId(String artifactId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public GAV setVersion(String version) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    // Modifiable
    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null)
            throw new NullPointerException();
        // Gives true only for UNMODIFIABLE and false for any other mode. A null mode throws rather
        // than answering false.
        return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
    }

    @Override
    public GAV modifiable() {
        // The copy starts from the current values, and changing it leaves this snapshot untouched.
        return new ModifiableGAVImpl(this);
    }

    @Override
    public GAV unmodifiable() {
        return this;
    }

    @Override
    public GAV unmodifiableView() {
        return this;
    }
}
