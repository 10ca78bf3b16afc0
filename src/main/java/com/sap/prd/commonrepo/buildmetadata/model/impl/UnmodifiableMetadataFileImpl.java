/*
 * Immutable file record that copies the source's key, accessor and destination path at
 * construction, and whose setters all throw. Because its values cannot change, unmodifiable() and
 * unmodifiableView() return this, and modifiable() starts a new mutable record from these values.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

class UnmodifiableMetadataFileImpl extends BaseMetadataFileImpl {

    private static final long serialVersionUID = 1L;

    UnmodifiableMetadataFileImpl(final MetadataFile copyFrom) {
        // The values are read once here, so later changes to the source, even a modifiable one, do
        // not reach this snapshot.
        this.fileKey = copyFrom.getFileKey();
        this.fileAccessor = copyFrom.getFileAccessor();
        this.destinationPathName = copyFrom.getDestinationPathName();
    }

    public MetadataFile setFileKey(String localFile) {
        throw new UnsupportedOperationException();
    }

    public MetadataFile setFileAccessor(FileAccessor fileAccessor) {
        throw new UnsupportedOperationException();
    }

    public MetadataFile setDestinationPathName(String name) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        // A null mode is rejected; only UNMODIFIABLE answers true.
        if (mode == null) throw new NullPointerException();
        return mode == Modifiable.ModifyMode.UNMODIFIABLE;
    }

    public MetadataFile modifiable() {
        return new ModifiableMetadataFileImpl(this);
    }

    public MetadataFile unmodifiable() {
        return this;
    }

    public MetadataFile unmodifiableView() {
        return this;
    }

}
