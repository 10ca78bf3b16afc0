/*
 * Read-only snapshot of a metadata entries collection. The constructor wraps each source entry in
 * an UnmodifiableMetadataEntryImpl, which in turn snapshots its files, and every mutator throws.
 * Since the snapshot is already immutable, unmodifiable() and unmodifiableView() return this, and
 * modifiable() returns a new modifiable copy.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class UnmodifiableMetadataEntriesImpl extends BaseMetadataEntriesImpl {

    private static final long serialVersionUID = 1L;

    UnmodifiableMetadataEntriesImpl(MetadataEntries copyFrom) {
        // The list is sized to the source count: a source with two entries gives two wrapped
        // entries, and an empty source gives an empty list.
        List<MetadataEntry> entriesM = new ArrayList<MetadataEntry>(copyFrom.getEntries().size());
        for (MetadataEntry entry : copyFrom.getEntries()) {
            entriesM.add(new UnmodifiableMetadataEntryImpl(entry));
        }
        // The wrapping list rejects add and remove, so the set of entries is fixed as well as
        // their contents.
        this.entries = Collections.<MetadataEntry> unmodifiableList(entriesM);
    }

    @Override
    public MetadataEntry addEntry() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    @Override
    public MetadataEntries addEntry(MetadataEntry entry) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        if (mode == null) throw new NullPointerException();
        return mode == Modifiable.ModifyMode.UNMODIFIABLE;
    }

    @Override
    public MetadataEntries modifiable() {
        return new ModifiableMetadataEntriesImpl(this);
    }

    @Override
    public MetadataEntries unmodifiable() {
        return this;
    }

    @Override
    public MetadataEntries unmodifiableView() {
        return this;
    }

}
