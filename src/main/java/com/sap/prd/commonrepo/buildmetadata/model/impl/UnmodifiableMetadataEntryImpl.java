/*
 * Read-only snapshot of one metadata entry. The constructor copies the type id and display name,
 * wraps each source file in an UnmodifiableMetadataFileImpl and then freezes the list. All setters
 * and every addFile overload throw UnsupportedOperationException, whether they would create a file
 * or attach one. modifiable() returns a new modifiable entry built from this snapshot, while
 * unmodifiable() and unmodifiableView() return this because nothing here can change.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UnmodifiableMetadataEntryImpl extends BaseMetadataEntryImpl {

    private static final long serialVersionUID = 1L;

    UnmodifiableMetadataEntryImpl(MetadataEntry copyFrom) {
        this.typeId = copyFrom.getTypeId();
        this.typeDisplayName = copyFrom.getTypeDisplayName();
        // An entry with three files yields three new file snapshots in source order. Later changes
        // to the source's file values do not show here.
        List<MetadataFile> filesM = new ArrayList<MetadataFile>(copyFrom.getFiles().size());
        for (MetadataFile file : copyFrom.getFiles()) {
            filesM.add(new UnmodifiableMetadataFileImpl(file));
        }
        // Freezing the list stops files being added or removed through it, which matches the
        // throwing addFile methods.
        this.files = Collections.unmodifiableList(filesM);
    }

    @Override
    public MetadataEntry setTypeId(String typeId) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public MetadataEntry setTypeDisplayName(String name) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public MetadataFile addFile() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public MetadataFile addFile(final String localFile) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    public MetadataFile addFile(final FileAccessor accessor) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }
    
    public MetadataEntry addFile(MetadataFile artifactFile) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }


    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null) throw new NullPointerException();
        return mode == Modifiable.ModifyMode.UNMODIFIABLE;
    }

    @Override
    public MetadataEntry modifiable() {
        return new ModifiableMetadataEntryImpl(this);
    }

    @Override
    public MetadataEntry unmodifiable() {
        return this;
    }

    public MetadataEntry unmodifiableView() {
        return this;
    }

}
