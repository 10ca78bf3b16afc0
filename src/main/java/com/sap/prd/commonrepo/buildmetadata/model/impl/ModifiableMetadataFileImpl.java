/*
 * Holds a mutable metadata file record (key, file accessor, destination path). Its setters change
 * the record in place and return it for chaining. unmodifiable() builds a separate read-only
 * snapshot. unmodifiableView() returns a live read-only wrapper whose getters read this object, so
 * later setter calls show through it. The view is cached only weakly: while it is still referenced
 * elsewhere, repeated calls share it, and once it has been collected a new one is built.
 */
package com.sap.prd.commonrepo.buildmetadata.model.impl;

import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;

import java.lang.ref.WeakReference;

class ModifiableMetadataFileImpl extends BaseMetadataFileImpl {

    private static final long                    serialVersionUID         = 1L;

    /**
     * This field is not serialized, so after deserialization it starts null and the view is
     * rebuilt on first request. The view, as an inner class, strongly references this object, but
     * this object holds the view only weakly.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    ModifiableMetadataFileImpl() {
    }

    /**
     * Stores whatever the source's getters return, so objects such as the accessor are shared with
     * the source rather than duplicated.
     */
    ModifiableMetadataFileImpl(final MetadataFile copyFrom) {
        this.fileKey = copyFrom.getFileKey();
        this.fileAccessor = copyFrom.getFileAccessor();
        this.destinationPathName = copyFrom.getDestinationPathName();
    }

    public MetadataFile setFileKey(String localFile) {
        this.fileKey = localFile;
        return this;
    }

    public MetadataFile setFileAccessor(FileAccessor fileAccessor) {
        this.fileAccessor = fileAccessor;
        return this;
    }

    public MetadataFile setDestinationPathName(String name) throws UnsupportedOperationException {
        this.destinationPathName = name;
        return this;
    }

    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        // A null mode is rejected; only MODIFIABLE answers true.
        if (mode == null) throw new NullPointerException();
        return mode == Modifiable.ModifyMode.MODIFIABLE;
    }

    public MetadataFile modifiable() {
        // No copy is made, so the caller's edits change this object itself.
        return this;
    }

    public MetadataFile unmodifiable() {
        return new UnmodifiableMetadataFileImpl(this);
    }

    public MetadataFile unmodifiableView() {
        // This is null when no view has been made yet or when the previous view has been garbage
        // collected.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableView();
            this.unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }
        return v;
    }

    private class UnmodifiableView implements MetadataFile {

        @Override
        public String getFileKey() {
            return ModifiableMetadataFileImpl.this.getFileKey();
        }

        @Override
        public FileAccessor getFileAccessor() {
            return ModifiableMetadataFileImpl.this.getFileAccessor();
        }

        @Override
        public String getDestinationPathName() {
            return ModifiableMetadataFileImpl.this.getDestinationPathName();
        }

        @Override
        public MetadataFile setFileKey(final String localFile) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MetadataFile setFileAccessor(FileAccessor fileAccessor) {
            throw new UnsupportedOperationException();
        }

        @Override
        public MetadataFile setDestinationPathName(String destinationPathName) {
            throw new UnsupportedOperationException();
        }

        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null) throw new NullPointerException();
            return mode == Modifiable.ModifyMode.UNMODIFIABLE;
        }

        @Override
        public MetadataFile modifiable() {
            // Builds a separate mutable object from the current values; its edits do not reach the
            // object behind this view.
            return new ModifiableMetadataFileImpl(this);
        }

        public MetadataFile unmodifiable() {
            return new UnmodifiableMetadataFileImpl(this);
        }

        public MetadataFile unmodifiableView() {
            return this;
        }

    } // UnmodifiableView

}
