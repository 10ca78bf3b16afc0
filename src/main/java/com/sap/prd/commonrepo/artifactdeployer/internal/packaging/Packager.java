/*
 * Writes received artifacts into one jar package: a manifest declaring the format version, a
 * descriptor entry .artifacts holding the serialized artifact model, and the artifacts' files
 * stored uncompressed under files/. doInit opens the output and starts both steps. Each received
 * artifact goes to FilesStep, which registers its files, and then to DescriptorStep, which
 * serializes it into the descriptor entry that is still open. Finishing completes the descriptor
 * before the file entries are added, and dispose releases the steps and streams. Files with
 * identical content are stored once.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.io.NullOutputStream;
import com.sap.prd.base.wiring.ComponentSupport;
import com.sap.prd.base.wiring.SinkSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.persist.files.CoreModelFileExtractor;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractor;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.ArtifactModelSerialization;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

/**
 * Writes artifacts to an artifact package.
 */
public class Packager extends SinkSupport<Artifact> {

    private final File destFile;

    private final PackageFormatVersion pkgFormatVersion;

    private FilesStep filesStep;

    private DescriptorStep descriptorStep;

    private FileOutputStream fos;

    private JarOutputStream zos;

    public Packager(File destFile, PackageFormatVersion pkgFormatVersion) {
        if (destFile == null) {
            throw new NullPointerException();
        }
        if (pkgFormatVersion == null) {
            throw new NullPointerException();
        }
        this.destFile = destFile;
        this.pkgFormatVersion = pkgFormatVersion;
    }

    /**
     * The manifest, including the format version, is complete before the JarOutputStream is built,
     * because that constructor writes the manifest at once. Starting DescriptorStep opens the
     * .artifacts entry, which stays the current entry while artifacts arrive.
     */
    protected void doInit() throws Exception {
        final Manifest jarManifest = new Manifest();
        jarManifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        declarePackageFormatVersion(jarManifest);
        zos = new JarOutputStream(fos = new FileOutputStream(destFile), jarManifest);
        filesStep = new FilesStep();
        filesStep.start();
        descriptorStep = new DescriptorStep();
        descriptorStep.start();
    }

    private void declarePackageFormatVersion(Manifest jarManifest) {
        new PackageFormatVersionWriter().writePackageFormatVersion(jarManifest, pkgFormatVersion);
    }

    /**
     * The serializer must finish while .artifacts is still the current entry. Only then may
     * FilesStep call putNextEntry, which closes that entry. After that the jar is finished,
     * flushed and closed.
     */
    protected void doFinish() throws Exception {
        descriptorStep.finish();
        filesStep.finish();
        zos.finish();
        zos.flush();
        closeStreams();
    }

    /**
     * The null checks cover steps that were never created, as when init fails before reaching
     * them.
     */
    protected void doDispose() {
        if (filesStep != null) {
            filesStep.close();
        }
        filesStep = null;
        if (descriptorStep != null) {
            descriptorStep.close();
        }
        descriptorStep = null;
        closeStreams();
    }

    private void closeStreams() {
        IOUtils.close(zos);
        zos = null;
        IOUtils.close(fos);
        fos = null;
    }

    @Override
    protected ComponentSupport.InputSupport<Artifact> createInput() {
        return new PackagerInput();
    }

    private class PackagerInput extends ComponentSupport.InputSupport<Artifact> {

        private PackagerInput() {
            super(Packager.this);
        }

        @Override
        protected void doReceive(Artifact artifact) throws Exception {
            filesStep.collectFrom(artifact);
            descriptorStep.add(artifact);
        }

        /**
         * Ending the input finishes the whole package.
         */
        protected void doFinish() throws Exception {
            Packager.this.doFinish();
        }
    }

    private class FilesStep {

        /**
         * Holds the core model extractor first, then the extension extractors; every one of them
         * runs on each artifact.
         */
        private List<FileExtractor> fileExtractors;

        private FileExtractionRegistry fileExtractionRegistry;

        private Map<BigInteger, FileData> files;

        /**
         * Running number for entry names; it starts at 1 and advances only for content not seen
         * before.
         */
        private int fileNum = 1;

        void start() throws Exception {
            loadFileExtractors();
            files = new LinkedHashMap<BigInteger, FileData>();
            fileExtractionRegistry = new FileExtractionRegistryImpl();
        }

        void collectFrom(Artifact artifact) throws Exception {
            for (FileExtractor fileExtractor : fileExtractors) {
                fileExtractor.extractFiles(artifact, fileExtractionRegistry);
            }
        }

        void finish() throws Exception {
            try {
                // use uncompressed files
                zos.setLevel(0);
                // The LinkedHashMap keeps registration order, so entries are written as 0001, 0002
                // and so on, each with its accessor's modification time.
                for (FileData file : files.values()) {
                    final ZipEntry zipEntry = new ZipEntry(file.name);
                    zipEntry.setTime(file.accessor.getModTime());
                    zos.putNextEntry(zipEntry);
                    file.accessor.toStream(zos);
                    zos.closeEntry();
                }
            } finally {
                // Runs even if writing a file fails: it restores the default compression level and
                // drops the extractors.
                zos.setLevel(-1);
                close();
            }
        }

        void close() {
            closeFileExtractors();
        }

        private void loadFileExtractors() throws Exception {
            fileExtractors = new ArrayList<FileExtractor>();
            final CoreModelFileExtractor coreModelFileExtractor = new CoreModelFileExtractor();
            fileExtractors.add(coreModelFileExtractor);
            fileExtractors.addAll(Extensions.getFileExtractors());
        }

        private void closeFileExtractors() {
            fileExtractors = null;
        }

        private class FileExtractionRegistryImpl implements FileExtractionRegistry {

            /**
             * A file whose digest is already known gets the earlier entry's name and uses no
             * number. For example, if a.jar and b.jar have identical bytes and a.jar is registered
             * first, both get files/0001_a.jar.
             */
            public String registerFile(FileAccessor file) throws Exception {
                final BigInteger checksum = calcChecksum(file);
                FileData fileData = files.get(checksum);
                if (fileData == null) {
                    fileData = new FileData();
                    fileData.name = internalFileName(file);
                    fileData.accessor = file;
                    files.put(checksum, fileData);
                }
                return fileData.name;
            }

            /**
             * The third new file named lib.jar becomes files/0003_lib.jar, and an unnamed one
             * becomes files/0003. After 9999 the number grows to five digits.
             */
            private String internalFileName(FileAccessor f) {
                final StringBuilder sb = new StringBuilder();
                sb.append(Constants.FILES_PREFIX);
                // A running number keeps the entry names unique; the original file name, if any,
                // is appended so the entry can still be traced back.
                sb.append(String.format("%04d", fileNum++));
                if (f.getFileName() != null) {
                    sb.append('_').append(f.getFileName());
                }
                return sb.toString();
            }

            /**
             * The content is read twice: once here into a digest stream that discards the bytes,
             * and again when finish copies it into the zip, which is why the accessor must be
             * repeatable. The digest becomes a signed BigInteger used only as a map key.
             */
            private BigInteger calcChecksum(FileAccessor file) throws Exception {
                final MessageDigest md5 = MessageDigest.getInstance("MD5");
                final DigestOutputStream digestOutStream = new DigestOutputStream(new NullOutputStream(), md5);
                try {
                    if (!file.isRepeatable()) {
                        // no support for non-repeatable file accessors (input streams)
                        throw new UnsupportedOperationException("not implemented: non-repeatable file accessor");
                    }
                    file.toStream(digestOutStream);
                    return new BigInteger(md5.digest());
                } finally {
                    IOUtils.close(digestOutStream);
                }
            }
        }
    }

    private static class FileData {

        /**
         * Zip entry name; it is also the key returned to the extractors.
         */
        String name;

        FileAccessor accessor;
    }

    private class DescriptorStep {

        /**
         * Unpackager looks up this same entry name when it reads a package.
         */
        private static final String DESCRIPTOR_NAME = ".artifacts";

        private ArtifactModelSerialization serialization;

        void start() throws Exception {
            zos.putNextEntry(new ZipEntry(DESCRIPTOR_NAME));
            serialization = ArtifactModelSerialization.newInstance(zos, Extensions.getSerializers());
            serialization.start();
        }

        void add(Artifact artifact) throws Exception {
            // Among the declared versions only VERSION_1 has this feature. The version is cleared
            // on the received artifact itself, before it is serialized.
            if (pkgFormatVersion.hasFeature(PackageFormatVersion.Feature.ARTIFACT_VERSION_IS_IGNORED)) {
                artifact.getGAV().setVersion(null);
            }
            serialization.addArtifact(artifact);
        }

        void finish() throws Exception {
            serialization.finish();
        }

        void close() {
            serialization.close();
        }
    }

}
