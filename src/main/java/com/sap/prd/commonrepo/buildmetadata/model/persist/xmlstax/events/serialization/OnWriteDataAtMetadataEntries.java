/*
 * Immutable Event carrying one non-null MetadataEntries value; callers build it through create,
 * since the constructor is private, and read the value back with getEntries.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;

public final class OnWriteDataAtMetadataEntries implements Event {

    private final MetadataEntries entries;

    private OnWriteDataAtMetadataEntries(MetadataEntries entries) {
        // A null argument fails here at creation, so getEntries never returns null.
        if (entries == null) {
            throw new NullPointerException();
        }
        this.entries = entries;
    }

    public MetadataEntries getEntries() {
        return this.entries;
    }

    public static final OnWriteDataAtMetadataEntries create(MetadataEntries entries) {
        return new OnWriteDataAtMetadataEntries(entries);
    }

}
