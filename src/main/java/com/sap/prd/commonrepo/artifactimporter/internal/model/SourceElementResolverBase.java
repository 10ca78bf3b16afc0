/*
 * Shared helpers for source element resolvers, built as Guava functions so resolvers can chain
 * them in FluentIterable pipelines. A typical path goes from Artifact to FileAccessor using
 * recorded resolution data, then to a local File when contents must be read, or to an
 * ImportFileDescriptor for output. Nested source elements are resolved recursively through the
 * same factory as top-level ones, sharing the mapping and the temporary directory.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.util.LocalFileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.sonatype.aether.artifact.Artifact;

abstract class SourceElementResolverBase extends SourceElementResolver {

    protected final ImportMapping importMapping;
    protected final File tempDir;

    protected SourceElementResolverBase(ImportMapping importMapping, File tempDir) {

        this.importMapping = Preconditions.checkNotNull(importMapping);
        this.tempDir = Preconditions.checkNotNull(tempDir);
    }

    protected Function<SourceElement, Iterable<ImportFileDescriptor>> toImportFileDescriptors() {
        return new Function<SourceElement, Iterable<ImportFileDescriptor>>() {
            @Override
            public Iterable<ImportFileDescriptor> apply(SourceElement input) {
                // Recursion through create lets nested elements be of any supported type.
                return SourceElementResolver.create(input, importMapping, tempDir).resolve();
            }
        };
    }

    protected Function<ImportFileDescriptor, FileAccessor> selectFileAccessor() {
        return new Function<ImportFileDescriptor, FileAccessor>() {
            @Override
            public FileAccessor apply(ImportFileDescriptor input) {
                return input.getFileAccessor();
            }
        };
    }

    protected Function<FileAccessor, File> toLocalFile(final String tempFilePrefix) {
        return new Function<FileAccessor, File>() {
            @Override
            public File apply(FileAccessor input) {
                // Local files are used in place; only non-local accessors are copied.
                if (input.isLocalFile()) {
                    return input.getLocalFile();
                }

                return copyToTempFile(input);
            }

            private File copyToTempFile(FileAccessor input) {
                FileOutputStream out = null;
                try {
                    // The temp file is created under tempDir with the caller's prefix and a ".tmp"
                    // suffix.
                    File tmpFile = createTempFile(tempFilePrefix, ".tmp");
                    out = new FileOutputStream(tmpFile);
                    input.toStream(out);
                    return tmpFile;
                } catch (RuntimeException e) {
                    // Runtime exceptions pass through unchanged so they are not wrapped twice.
                    throw e;
                } catch (Exception e) {
                    // Checked exceptions from file creation or streaming are wrapped because
                    // Function.apply cannot throw them.
                    throw new RuntimeException(e);
                } finally {
                    // Closing in finally releases the stream whether copying succeeds or fails.
                    IOUtils.close(out);
                }
            }

        };
    }

    protected Function<FileAccessor, ImportFileDescriptor> toImportFileDescriptor() {
        return new Function<FileAccessor, ImportFileDescriptor>() {
            @Override
            public ImportFileDescriptor apply(FileAccessor input) {
                // Descriptors made here have an absent relative path, so they go to the default
                // folder.
                return ImportFileDescriptorFactory.createInstance().createImportFileDescriptor(input);
            }
        };
    }

    /**
     * Needs resolution data with a file already recorded on the mapping for every artifact it is
     * applied to; otherwise apply throws. Static, so it needs the mapping passed in rather than
     * the instance field.
     */
    protected static final Function<Artifact, FileAccessor> toLocalFileAccessor(final ImportMapping importMapping,
            final RenameSpec renameSpec) {
        return new Function<Artifact, FileAccessor>() {
            @Override
            public FileAccessor apply(Artifact input) {
                // A local copy is needed because the captured parameter is final and cannot be
                // reassigned below.
                RenameSpec _renameSpec = renameSpec;
                ArtifactResolutionData data = importMapping.getArtifactResolutionData(input);
                if (data == null) {
                    throw new RuntimeException(new StringBuilder(
                            "internal error: missing artifact resolution data for artifact: ").append(input.toString())
                            .toString());
                }
                if (!data.getFile().isPresent()) {
                    throw new RuntimeException(
                            new StringBuilder(
                                    "internal error: missing file from artifact resolution data for artifact: ")
                                    .append(input.toString()).toString());
                }
                if (_renameSpec == null) {
                    // With no rename spec the "@{default}" pattern is used, so every artifact
                    // still gets a name from ArtifactRenamer.
                    _renameSpec = new RenameSpec("@{default}");
                }
                ArtifactRenamer artifactRenamer = new ArtifactRenamer(_renameSpec, input);
                // The accessor reads the resolved file but carries the name chosen by the renamer,
                // which may differ from the file's own name.
                return new LocalFileAccessor(data.getFile().get(), artifactRenamer.determineFileName());
            }
        };
    }

    protected File createTempFile(String prefix, String suffix) throws IOException {
        return IOUtils.createTempFile(tempDir, prefix, suffix);
    }

}
