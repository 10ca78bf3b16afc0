/*
 * Supplies the release metadata ZIP content lazily. It snapshots the entries and a timestamp once,
 * then each toStream call serializes the stored entries anew with ContainerSerializer, using the
 * same timestamp, so repeated writes report one modification time.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

class ContainerFileAccessor implements FileAccessor {

    private final List<MetadataEntry> entries;

    private final long timestamp;

    public ContainerFileAccessor(List<MetadataEntry> entries) {
        if (entries == null) {
            throw new NullPointerException();
        }
        // Captured once and used both as the modification time and as the serializer's timestamp.
        this.timestamp = System.currentTimeMillis();
        // Holds its own list of the entries' unmodifiable forms, so changes to the caller's list
        // do not affect output.
        this.entries = new ArrayList(entries.size());
        for (MetadataEntry entry : entries) {
            this.entries.add(entry.unmodifiable());
        }
    }

    @Override
    public void toStream(OutputStream out) throws Exception {
        new ContainerSerializer(entries, out, timestamp).serialize();
    }

    @Override
    public String getFileName() {
        return "releaseMetadata.zip";
    }

    public Long getSize() {
        // Returns null rather than computing the size in advance.
        return null;
    }

    @Override
    public Long getModTime() {
        return timestamp;
    }

    public boolean isRepeatable() {
        // True because each toStream call serializes again from the stored entries.
        return true;
    }

    public boolean isLocalFile() {
        return false;
    }

    public File getLocalFile() {
        return null;
    }

}
