/*
 * Removes from a stream of artifacts whatever an earlier artifact with the same GAV already
 * supplied. The first artifact for a GAV passes unchanged. A later one loses each file whose
 * classifier and extension pair is already present and each model extension whose id is already
 * present, once the duplicates are confirmed to carry identical content; a conflict raises a
 * RuntimeException. If nothing is left the artifact is dropped; otherwise it is registered, so
 * later checks for that GAV consult it, and then passed on.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import com.sap.prd.base.io.NullOutputStream;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.Extension;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;

import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang3.StringUtils;

/**
 * Not thread-safe.
 */
public class ArtifactStreamNormalizer extends PipeProcessorSupport<Artifact> {

    /**
     * Holds, per GAV, every artifact let through so far, in its reduced form; this state only
     * grows for the processor's lifetime.
     */
    final ArtifactRegistry artifactRegistry = new ArtifactRegistry();

    /**
     * Model extension ids that are never compared or removed, so each repeated artifact keeps
     * them.
     */
    private final Set<String> ignoredExtensions = new HashSet<String>();

    public ArtifactStreamNormalizer() {
        this(new String[0]);
    }

    public ArtifactStreamNormalizer(String... ignoredArtifactExtensions) {
        if (ignoredArtifactExtensions == null) {
            throw new NullPointerException();
        }
        for (String extensionId : ignoredArtifactExtensions) {
            ignoredExtensions.add(extensionId);
        }
    }

    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {
        // The check must run before registration: registering first would match the artifact
        // against its own files and extensions and strip them all.
        final boolean artifactNeedsToBeCheckedForRemoval = artifactRegistry.isGavAlreadyRegistered(artifact);
        if (artifactNeedsToBeCheckedForRemoval) {
            artifact = artifact.modifiable();
            removeRedundantArtifactFiles(artifact);
            removeRedundantModelExtensions(artifact);
            // An empty result list means nothing reaches the next stage for this artifact.
            if (artifact.isEmpty()) {
                return removeArtifact();
            }
        }
        // Registering the reduced artifact is enough, because lookups merge files and extensions
        // over all artifacts of the GAV, so the first, complete artifact stays visible.
        artifactRegistry.registerArtifact(artifact);
        return super.process(artifact);
    }

    private Iterable<Artifact> removeArtifact() {
        return new ArrayList<Artifact>();
    }

    private void removeRedundantArtifactFiles(Artifact artifact) {
        final ArtifactRegistry.ArtifactRegistration artifactRegistration = artifactRegistry.getArtifactRegistration(artifact.getGAV());
        // Files are gathered first and removed after the loop, because removing from the list
        // while iterating over it would break the iteration.
        final Set<ArtifactFile> removeFiles = new HashSet<ArtifactFile>();
        for (ArtifactFile file : artifact.getFiles()) {
            final ArtifactFile fileFromOtherArtifact = artifactRegistration.existingArtifactFileOrNull(file);
            if (fileFromOtherArtifact == null) {
                continue;
            }
            ensureFilesHaveIdenticalContents(artifact, file, fileFromOtherArtifact);
            removeFiles.add(file);
        }
        artifact.getFiles().removeAll(removeFiles);
    }

    private void ensureFilesHaveIdenticalContents(Artifact artifact, ArtifactFile file, ArtifactFile otherFile) {
        FileAccessor accessor = file.getFileAccessor();
        FileAccessor otherAccessor = otherFile.getFileAccessor();
        // Equal accessors count as the same content, which skips reading either file.
        if (accessor.equals(otherAccessor)) {
            return;
        }
        // Otherwise both files are streamed in full and compared by SHA-1, so the cost grows with
        // file size.
        String hash = determineFileContentsHash(accessor);
        String otherHash = determineFileContentsHash(otherAccessor);
        if (hash.equals(otherHash)) {
            return;
        }
        throw new RuntimeException(String.format("Artifact %s specifies conflicting artifact file %s", artifact, file));
    }

    private String determineFileContentsHash(FileAccessor accessor) {
        try {
            final NullOutputStream nos = new NullOutputStream();
            // The digest stream feeds every written byte to SHA-1 while the null stream discards
            // it; the resulting 20-byte digest becomes a 40-character lower-case hex string. Any
            // failure, such as a read error, is rethrown unchecked.
            final DigestOutputStream dos = new DigestOutputStream(nos, MessageDigest.getInstance("sha1"));
            accessor.toStream(dos);
            return new String(Hex.encodeHex(dos.getMessageDigest().digest()));
        } catch (Exception e) {
            throw new RuntimeException("Error while trying to determine file contents hash: ", e);
        }
    }

    private void removeRedundantModelExtensions(Artifact artifact) {
        final ArtifactRegistry.ArtifactRegistration artifactRegistration = artifactRegistry.getArtifactRegistration(artifact.getGAV());
        final Map<String, Extension> existingExtensions = artifactRegistration.artifactModelExtensions();
        final Set<String> removeExtensions = new HashSet<String>();
        for (Map.Entry<String, Extension> modelEntry : artifact.getModelExtensions().entrySet()) {
            if (ignoredExtensions.contains(modelEntry.getKey())) {
                continue;
            }
            // An extension id not seen before for this GAV is new and is kept.
            if (!existingExtensions.containsKey(modelEntry.getKey())) {
                continue;
            }
            ensureThatModelExtensionsAreEqual(artifact, modelEntry.getValue(), existingExtensions.get(modelEntry.getKey()));
            // Only equal extensions reach this point, because an unequal one has already thrown.
            removeExtensions.add(modelEntry.getKey());
        }
        for (String key : removeExtensions) {
            artifact.getModelExtensions().remove(key);
        }
    }

    private void ensureThatModelExtensionsAreEqual(Artifact artifact, Extension ext, Extension otherExt) {
        if (ext.equals(otherExt)) {
            return;
        }
        throw new RuntimeException(String.format("Artifact %s specifies a conflicting model extension %s.", artifact, ext));
    }

    private static class ArtifactRegistry {

        private final HashMap<GAV, ArtifactRegistration> registeredArtifacts = new HashMap<GAV, ArtifactRegistration>();

        /**
         * Registers an encountered artifact. Returns <code>true</code> if this is the first registration for an artifact with the same GAV, otherwise <code>false</code>.
         */
        public boolean registerArtifact(Artifact artifact) {
            // Computed before the registration is created; computed afterwards it would always be
            // true.
            final boolean GAV_alreadyTaken = isGavAlreadyRegistered(artifact);
            final ArtifactRegistration artifactRegistration = getOrCreateArtifactRegistration(artifact);
            artifactRegistration.addArtifact(artifact);
            return !GAV_alreadyTaken;
        }

        /**
         * Returns the registration object for artifacts with the given GAV, or <code>null</code> if no artifact with this GAV has been registered yet.
         */
        public ArtifactRegistration getArtifactRegistration(GAV gav) {
            // All lookups go through gav.unmodifiable(), the same form in which keys are stored.
            return registeredArtifacts.get(gav.unmodifiable());
        }

        /**
         * Checks whether this GAV has been registered yet.
         */
        public boolean isGavAlreadyRegistered(Artifact artifact) {
            return registeredArtifacts.containsKey(artifact.getGAV().unmodifiable());
        }

        private ArtifactRegistration getOrCreateArtifactRegistration(Artifact artifact) {
            if (!registeredArtifacts.containsKey(artifact.getGAV().unmodifiable())) {
                registeredArtifacts.put(artifact.getGAV().unmodifiable(), new ArtifactRegistration());
            }
            return registeredArtifacts.get(artifact.getGAV().unmodifiable());
        }

        private class ArtifactRegistration {

            private final List<Artifact> artifacts = new ArrayList<Artifact>();

            public void addArtifact(Artifact artifact) {
                artifacts.add(artifact);
            }

            /**
             * putAll in registration order lets a later artifact's extension replace an earlier
             * one with the same id; only ignored ids can repeat, because other duplicates are
             * removed before registration.
             */
            public Map<String, Extension> artifactModelExtensions() {
                final Map<String, Extension> extensions = new HashMap<String, Extension>();
                for (Artifact artifact : artifacts) {
                    extensions.putAll(artifact.getModelExtensions());
                }
                return extensions;
            }

            public ArtifactFile existingArtifactFileOrNull(ArtifactFile file) {
                for (ArtifactFile f : artifactFiles()) {
                    // StringUtils.equals is null-safe and treats two nulls as equal. Example: with
                    // earlier files (null, "jar") and ("sources", "jar"), a new ("sources", "jar")
                    // returns the second, the first match in registration order.
                    if (StringUtils.equals(file.getClassifier(), f.getClassifier())) {
                        if (StringUtils.equals(file.getExtension(), f.getExtension())) {
                            return f;
                        }
                    }
                }
                return null;
            }

            public Iterable<ArtifactFile> artifactFiles() {
                // Builds a fresh list on every call, so each file lookup walks all files of all
                // artifacts of the GAV.
                final List<ArtifactFile> artifactFiles = new ArrayList<ArtifactFile>();
                for (Artifact artifact : artifacts) {
                    artifactFiles.addAll(artifact.getFiles());
                }
                return artifactFiles;
            }

        }

    }

}
