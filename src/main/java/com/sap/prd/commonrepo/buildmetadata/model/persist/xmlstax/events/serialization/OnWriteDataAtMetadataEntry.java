/*
 * Immutable Event carrying one non-null MetadataEntry, built only through the static create
 * factory and read back with getEntry.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

public final class OnWriteDataAtMetadataEntry implements Event {

    private final MetadataEntry entry;

    private OnWriteDataAtMetadataEntry(MetadataEntry entry) {
        // Rejecting null at construction means any holder of this event can call getEntry without
        // a null check.
        if (entry == null) {
            throw new NullPointerException();
        }
        this.entry = entry;
    }

    public MetadataEntry getEntry() {
        return this.entry;
    }

    public static final OnWriteDataAtMetadataEntry create(MetadataEntry entry) {
        return new OnWriteDataAtMetadataEntry(entry);
    }

}
