/*
 * Turns an untar source element into import file descriptors, one per regular file entry inside
 * each referenced TAR archive. resolve chains lazy Guava transforms. Each nested TAR file source
 * is resolved to descriptors and their file accessors are taken. Each accessor becomes a local
 * uncompressed TAR file, with the compression format detected when configured to. That file's
 * entries are then listed and mapped to descriptors. Because the chain is a lazy view, copying,
 * decompression and TAR reading run only while the result is iterated, and run again on every new
 * iteration.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.util.compressors.CompressorUtils;
import com.sap.prd.commonrepo.artifactimporter.internal.util.tar.TarEntryFileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

class UntarSourceElementResolver extends SourceElementResolverBase {

    /**
     * Name prefix for the temp files that hold copied or decompressed archives.
     */
    private static final String TEMPFILE_PREFIX = "untar-";

    private final UntarSourceElement sourceElement;
    private final CompressorUtils compressorUtils;

    /**
     * Yields a local TAR file for a source accessor. With format NONE, a local file is returned as
     * is without a copy, and a non-local one is copied to a temp file. Any other format is
     * decompressed into a temp file. Checked exceptions are wrapped in RuntimeException because
     * Function.apply cannot declare them.
     */
    class ToLocalUncompressedFile implements Function<FileAccessor, File> {
        @Override
        public File apply(FileAccessor input) {
            try {
                CompressionFormat compressionFormat = determineEffectiveCompressionFormat(input);
                if (compressionFormat == CompressionFormat.NONE) {
                    if (input.isLocalFile()) {
                        return input.getLocalFile();
                    } else {
                        return copyToTempFile(input);
                    }
                } else {
                    return uncompressToTempFile(input, compressionFormat);
                }
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Streams the accessor's content into a new temp file. The output stream is closed in
         * every case, also when the copy fails.
         */
        File copyToTempFile(FileAccessor input) throws Exception {
            FileOutputStream fos = null;
            try {
                File tmpFile = createTempFile();
                fos = new FileOutputStream(tmpFile);
                input.toStream(fos);
                fos.flush();
                return tmpFile;
            } finally {
                IOUtils.close(fos);
            }
        }

        /**
         * A partly written temp file is deleted before the failure is rethrown.
         */
        File uncompressToTempFile(FileAccessor input, CompressionFormat compressionFormat) throws Exception {
            File tmpFile = null;
            try {
                tmpFile = createTempFile();
                compressorUtils.uncompress(tmpFile, input, compressionFormat);
                return tmpFile;
            } catch (Exception ex) {
                if (tmpFile != null) {
                    tmpFile.delete();
                }
                throw ex;
            }
        }

        private File createTempFile() throws IOException {
            return UntarSourceElementResolver.this.createTempFile(TEMPFILE_PREFIX, null);
        }

        /**
         * Only AUTO_DETECT triggers detection. Any other configured format is used as is, whatever
         * the archive really contains.
         */
        CompressionFormat determineEffectiveCompressionFormat(FileAccessor input) {
            CompressionFormat compressionFormat = sourceElement.getCompressionFormat();
            if (compressionFormat == CompressionFormat.AUTO_DETECT) {
                compressionFormat = detectCompressionFormat(input);
            }
            return compressionFormat;
        }

        /**
         * Library detection wins whenever it returns a format. Otherwise the lowercased file name
         * decides: for example, "Release.TGZ" gives GZIP. When library detection fails, names
         * matching none of the listed endings, including "x.tar.gz", fall back to NONE and are
         * read as plain TAR.
         */
        CompressionFormat detectCompressionFormat(FileAccessor input) {
            // try to discover compression format via libs
            CompressionFormat detected = compressorUtils.detectCompressionFormat(input);
            if (detected != null) {
                return detected;
            }

            // fall back to using file extension
            String fileName = input.getFileName().toLowerCase();
            if (fileName.endsWith(".tar")) {
                return CompressionFormat.NONE;
            } else if (fileName.endsWith(".tgz")) {
                return CompressionFormat.GZIP;
            } else if (fileName.endsWith(".tbz2")) {
                return CompressionFormat.BZIP2;
            } else if (fileName.endsWith(".tlz")) {
                return CompressionFormat.LZMA;
            } else if (fileName.endsWith(".txz")) {
                return CompressionFormat.XZ;
            } else {
                return CompressionFormat.NONE;
            }
        }
    }

    /**
     * Lists the entries of one local TAR file and maps each regular file entry to a descriptor.
     */
    class TarEntriesToImportFileDescriptors implements Function<File, Iterable<ImportFileDescriptor>> {
        @Override
        public Iterable<ImportFileDescriptor> apply(File tarFile) {
            Iterable<TarArchiveEntry> entries = loadEntries(tarFile);
            return processEntries(tarFile, entries);
        }

        /**
         * Reads all entry headers eagerly into a list and closes both streams before returning, so
         * the descriptors keep no stream open. Each entry accessor is given the TAR file itself. A
         * read error becomes a RuntimeException naming the file's absolute path.
         */
        List<TarArchiveEntry> loadEntries(File tarFile) {
            FileInputStream fis = null;
            TarArchiveInputStream tis = null;
            try {
                fis = new FileInputStream(tarFile);
                tis = new TarArchiveInputStream(fis, getTarFilenameEncoding());
                List<TarArchiveEntry> entries = Lists.newArrayList();
                TarArchiveEntry entry;
                while ((entry = tis.getNextTarEntry()) != null) {
                    entries.add(entry);
                }
                return entries;
            } catch (IOException ex) {
                throw new RuntimeException(String.format("error reading TAR file '%s': %s", tarFile.getAbsolutePath(), ex.getMessage()), ex);
            } finally {
                // The TAR stream is closed before the file stream it wraps.
                IOUtils.close(tis);
                IOUtils.close(fis);
            }
        }

        Iterable<ImportFileDescriptor> processEntries(File tarFile, Iterable<? extends TarArchiveEntry> entries) {
            // Directories, links and other non-file entries are dropped by isFile before mapping.
            // Both the filter and the mapping run lazily.
            return FluentIterable.from(entries).filter(isFile).transform(tarEntryToImportFileDescriptor(tarFile));
        }

        Function<? super TarArchiveEntry, ImportFileDescriptor> tarEntryToImportFileDescriptor(File tarFile) {
            return new TarEntryToImportFileDescriptor(tarFile);
        }
    }

    /**
     * Maps one TAR entry to a descriptor. The entry name yields a file name plus an optional
     * relative sub path built from the directories above it.
     */
    class TarEntryToImportFileDescriptor implements Function<TarArchiveEntry, ImportFileDescriptor> {
        private final File tarFile;
        /**
         * One factory per mapping function, shared by all entries of the same TAR file.
         */
        private ImportFileDescriptorFactory descriptorFactory = ImportFileDescriptorFactory.createInstance();

        TarEntryToImportFileDescriptor(File tarFile) {
            this.tarFile = Preconditions.checkNotNull(tarFile);
        }

        @Override
        public ImportFileDescriptor apply(TarArchiveEntry input) {
            // For example, entry "/a\\b//c.txt" splits into a, b and c.txt, giving sub path "a/b"
            // and file name "c.txt". A name without separators gives no sub path.
            String[] nameParts = splitEntryName(input.getName());
            validateEntryName(input.getName(), nameParts);
            Optional<String> relSubPath = getRelSubPath(nameParts);
            try {
                TarEntryFileAccessor tefa = newTarEntryFileAccessor(input,
                        nameParts[nameParts.length - 1],
                        getTarFilenameEncoding());
                return descriptorFactory.createImportFileDescriptor(tefa, relSubPath);
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        TarEntryFileAccessor newTarEntryFileAccessor(TarArchiveEntry input, String fileName, String tarFilenameEncoding) {
            return new TarEntryFileAccessor(tarFile, input, fileName, tarFilenameEncoding);
        }

        String[] splitEntryName(String entryName) {
            // Runs of slashes or backslashes count as one separator, and split drops trailing
            // empty parts.
            String[] nameParts = entryName.split("[/\\\\]+");
            // An empty name or "/" ends with no parts at all, which validateEntryName then
            // rejects.
            if (nameParts.length > 0 && nameParts[0].length() == 0) {
                // split() returns an 'empty' string array element for absolute path
                nameParts = Arrays.copyOfRange(nameParts, 1, nameParts.length);
            }
            return nameParts;
        }

        void validateEntryName(String entryName, String[] nameParts) {
            // An entry name with no usable parts fails with a RuntimeException wrapping an
            // IOException.
            if (nameParts.length == 0) {
                throw new RuntimeException(new IOException(String
                        .format("invalid TAR entry name '%s'", entryName)));
            }
        }

        Optional<String> getRelSubPath(String[] nameParts) {
            Optional<String> relSubPath = Optional.absent();
            if (nameParts.length > 1) {
                // All parts except the last are joined with '/', so backslash names come out with
                // forward slashes.
                String[] subPathParts = Arrays.copyOfRange(nameParts, 0, nameParts.length - 1);
                relSubPath = Optional.of(Joiner.on('/').join(subPathParts));
            }
            return relSubPath;
        }
    }

    /**
     * TarArchiveEntry.isFile accepts only regular file entries.
     */
    final Predicate<TarArchiveEntry> isFile = new Predicate<TarArchiveEntry>() {
        @Override
        public boolean apply(TarArchiveEntry input) {
            return input.isFile();
        }
    };

    public UntarSourceElementResolver(UntarSourceElement sourceElement, ImportMapping importMapping, File tempDir) {
        super(importMapping, tempDir);
        this.sourceElement = Preconditions.checkNotNull(sourceElement);
        this.compressorUtils = new CompressorUtils(tempDir);
    }

    @Override
    public Iterable<ImportFileDescriptor> resolve() {
        return FluentIterable.from(sourceElement.getTarFileSources()).transformAndConcat(toImportFileDescriptors())
                .transform(selectFileAccessor())
                .transform(toLocalUncompressedFile())
                .transformAndConcat(tarEntriesToImportFileDescriptors());
    }

    private Function<FileAccessor, File> toLocalUncompressedFile() {
        return new ToLocalUncompressedFile();
    }

    private Function<File, Iterable<ImportFileDescriptor>> tarEntriesToImportFileDescriptors() {
        return new TarEntriesToImportFileDescriptors();
    }

    private String getTarFilenameEncoding() {
        // Fixed UTF-8 encoding for entry names, used both when reading headers and when building
        // entry accessors.
        return "UTF-8";
    }
}
