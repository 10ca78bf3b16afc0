/*
 * Immutable metadata reference whose GAV is the source GAV's own unmodifiable form, taken once at
 * construction. setGAV always throws. unmodifiable() and unmodifiableView() return this, and
 * modifiable() builds a new modifiable reference that starts from this GAV.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

class UnmodifiableMetadataReferenceImpl extends BaseMetadataReferenceImpl {

    private static final long serialVersionUID = 1L;

    UnmodifiableMetadataReferenceImpl(final MetadataReference copyFrom) {
        this.gav = copyFrom.getGAV().unmodifiable();
    }

    public MetadataReference setGAV(final GAV gav) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        // A null mode is rejected; only UNMODIFIABLE answers true.
        if (mode == null) throw new NullPointerException();
        return mode == Modifiable.ModifyMode.UNMODIFIABLE;
    }

    public MetadataReference modifiable() {
        return new ModifiableMetadataReferenceImpl(this);
    }

    public MetadataReference unmodifiable() {
        return this;
    }

    public MetadataReference unmodifiableView() {
        return this;
    }

}
