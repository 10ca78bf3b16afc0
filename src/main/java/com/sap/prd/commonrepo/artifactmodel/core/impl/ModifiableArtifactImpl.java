/*
 * Holds an artifact whose coordinates, file list and model extensions can be changed in place, and
 * hands out read-only forms of it. The constructors build a ModifiableExtensibleImpl for
 * extensions, a list that rejects null files and a ModifiableGAVImpl, copying each part from a
 * source artifact when one is given. unmodifiable() takes a detached snapshot. unmodifiableView()
 * returns a live read-only wrapper that reads this object's current state on every call and throws
 * UnsupportedOperationException for every change, including extension additions, which it passes
 * to the extension view. That view is cached through a weak reference, so repeated calls return
 * one instance while a caller still holds it.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.base.collections.CollectionUtils;
import com.sap.prd.base.collections.DecoratorList;
import com.sap.prd.base.collections.ElementController;
import com.sap.prd.base.collections.Transformer;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.core.Modifiable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ModifiableArtifactImpl extends BaseArtifactImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Cache for unmodifiableView(). It is weak so the view can be collected when no caller holds
     * it, and transient so it is rebuilt lazily after deserialization.
     */
    private transient WeakReference<UnmodifiableView> unmodifiableViewRef;

    ModifiableArtifactImpl() {
        super(new ModifiableExtensibleImpl());
        // The controller runs on each added element and throws NullPointerException for null, so
        // every entry of files is non-null.
        files = CollectionUtils.<ArtifactFile> controlledList(new ArrayList<ArtifactFile>(),
                new ElementController<ArtifactFile>() {
                    @Override
                    public void control(ArtifactFile element) {
                        if (element == null)
                            throw new NullPointerException();
                    }
                });
        gav = new ModifiableGAVImpl();
    }

    /**
     * Copy constructor: builds new modifiable containers for extensions and coordinates, and a new
     * ModifiableArtifactFileImpl for each source file, keeping the source order.
     */
    ModifiableArtifactImpl(Artifact copyFrom) {
        super(new ModifiableExtensibleImpl(copyFrom));
        files = CollectionUtils.<ArtifactFile> controlledList(new ArrayList<ArtifactFile>(),
                new ElementController<ArtifactFile>() {
                    @Override
                    public void control(ArtifactFile element) {
                        if (element == null)
                            throw new NullPointerException();
                    }
                });
        gav = new ModifiableGAVImpl(copyFrom.getGAV());
        for (ArtifactFile file : copyFrom.getFiles()) {
            files.add(new ModifiableArtifactFileImpl(file));
        }
    }

    // Artifact
    @Override
    public Artifact setGAV(GAV gav) throws UnsupportedOperationException {
        // A null GAV is rejected; any other GAV is stored as given, without a copy, so later
        // changes made through the caller's reference show up here.
        if (gav == null)
            throw new NullPointerException();
        this.gav = gav;
        return this;
    }

    @Override
    public ArtifactFile addFile() throws UnsupportedOperationException {
        // The new empty file is added to the list first and then returned, so the caller fills it
        // in place; the two overloads below set a key or accessor on it after it is already in the
        // list.
        ArtifactFile file = new ModifiableArtifactFileImpl();
        files.add(file);
        return file;
    }

    @Override
    public ArtifactFile addFile(String localFile) throws UnsupportedOperationException {
        return addFile().setFileKey(localFile);
    }

    @Override
    public ArtifactFile addFile(FileAccessor accessor) throws UnsupportedOperationException {
        return addFile().setFileAccessor(accessor);
    }

    @Override
    public Artifact addFile(ArtifactFile artifactFile) throws UnsupportedOperationException {
        // Adds the given instance itself, not a copy, and the list's controller rejects null with
        // NullPointerException. Unlike the other overloads, this one returns the artifact, for
        // chaining.
        files.add(artifactFile);
        return this;
    }

    // Extensible
    @Override
    public Artifact addModelExtension(Extension extension) {
        extensibleImpl.addModelExtension(extension);
        return this;
    }

    // Modifiable
    @Override
    public boolean isModifyMode(Modifiable.ModifyMode mode) {
        // Null throws; only MODIFIABLE yields true.
        if (mode == null)
            throw new NullPointerException();
        return mode == Modifiable.ModifyMode.MODIFIABLE ? true : false;
    }

    @Override
    public Artifact modifiable() {
        return this;
    }

    @Override
    public Artifact unmodifiable() {
        // Snapshot: a new UnmodifiableArtifactImpl copied from the current state, unaffected by
        // later changes here.
        return new UnmodifiableArtifactImpl(this);
    }

    @Override
    public Artifact unmodifiableView() {
        // Reuses the cached view while it is still reachable; if it was never made or has been
        // collected, a new one is built and cached. Identity across calls therefore holds only
        // while some caller keeps the view.
        UnmodifiableView v = unmodifiableViewRef != null ? unmodifiableViewRef.get() : null;
        if (v == null) {
            v = new UnmodifiableView();
            unmodifiableViewRef = new WeakReference<UnmodifiableView>(v);
        }
        return v;
    }

    private class UnmodifiableView implements Artifact {

        private WeakReference<List<ArtifactFile>> filesRef;

        @Override
        public GAV getGAV() {
            // Fetches the current gav on every call, so a GAV replaced by setGAV shows here, and
            // wraps it read-only.
            return ModifiableArtifactImpl.this.getGAV().unmodifiableView();
        }

        @SuppressWarnings({ "rawtypes", "unchecked" })
        @Override
        public List<ArtifactFile> getFiles() {
            // Cached like the outer view. Collections.unmodifiableList is a live view over files,
            // and the Transformer maps each stored file to its unmodifiableView, so callers get
            // read-only files and see later additions.
            List<ArtifactFile> o = filesRef != null ? filesRef.get() : null;
            if (o == null) {
                o = new DecoratorList(Collections.unmodifiableList(files), new Transformer<ArtifactFile, ArtifactFile>() {

                    @Override
                    public ArtifactFile transform(ArtifactFile orig) {
                        return orig.unmodifiableView();
                    }
                });
                filesRef = new WeakReference<List<ArtifactFile>>(o);
            }
            return o;
        }

        @Override
        public Map<String, Extension> getModelExtensions() {
            return extensibleImpl.unmodifiableView().getModelExtensions();
        }

        @Override
        public Extension getModelExtension(String extensionId) {
            return extensibleImpl.unmodifiableView().getModelExtension(extensionId);
        }

        @Override
        public boolean isEmpty() {
            return ModifiableArtifactImpl.this.isEmpty();
        }

        @Override
        public Artifact setGAV(GAV gav) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public ArtifactFile addFile() throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public ArtifactFile addFile(String localFile) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public ArtifactFile addFile(FileAccessor accessor) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Artifact addFile(ArtifactFile artifactFile) throws UnsupportedOperationException {
            throw new UnsupportedOperationException();
        }

        @Override
        public Artifact addModelExtension(Extension extension) {
            // Passes the call to the extension view, which throws UnsupportedOperationException,
            // so extensions stay read-only through this view too.
            extensibleImpl.unmodifiableView().addModelExtension(extension);
            return this;
        }

        @Override
        public boolean isModifyMode(Modifiable.ModifyMode mode) {
            if (mode == null)
                throw new NullPointerException();
            return mode == Modifiable.ModifyMode.UNMODIFIABLE ? true : false;
        }

        @Override
        public Artifact modifiable() {
            // Builds an independent modifiable copy from what this view reads, that is, from the
            // enclosing artifact's current state.
            return new ModifiableArtifactImpl(this);
        }

        @Override
        public Artifact unmodifiable() {
            return new UnmodifiableArtifactImpl(this);
        }

        @Override
        public Artifact unmodifiableView() {
            return this;
        }

    }

}
