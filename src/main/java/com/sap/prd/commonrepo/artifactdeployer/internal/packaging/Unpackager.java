/*
 * Reads a package in the layout Packager writes and emits its artifacts. doRun opens the package,
 * finds its format version and rejects unknown ones, then deserializes the .artifacts descriptor.
 * Each artifact, with its version cleared if the format requires it, passes through
 * FileInjectionStep, whose injectors attach the stored files, then through the source metadata
 * injector, and finally to this generator's output. File keys from the descriptor are resolved as
 * zip entry names in the same package file.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.wiring.GeneratorSupport;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.ArtifactSourceMetadataInjector;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.util.ZipEntryFileAccessor;
import com.sap.prd.commonrepo.artifactmodel.persist.files.CoreModelFileInjector;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjectionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjector;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.ArtifactModelDeserialization;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.DeserializedArtifactReceiver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Reads artifacts from an artifact package.
 */
public class Unpackager extends GeneratorSupport<Artifact> {

    private final File packageFile;

    private FileInjectionStep fileInjectionStep;

    private FileInjectionRegistry fileInjectionRegistry;

    private PackageFormatVersion pkgFormatVersion;

    private final ArtifactSourceMetadataInjector metadataInjector;

    public Unpackager(File packageFile) {
        if (packageFile == null) {
            throw new NullPointerException();
        }
        this.packageFile = packageFile;
        this.metadataInjector = new ArtifactSourceMetadataInjector(packageFile.getAbsolutePath());
    }

    /**
     * The chain of file injection, then metadata injector, then downstream receiver is wired
     * before the two stages are initialized. The registry is only used later, while doRun
     * processes artifacts.
     */
    protected void doInit() throws Exception {
        fileInjectionStep = new FileInjectionStep();
        fileInjectionStep.getOutput().setReceivingInput(metadataInjector.getInput());
        metadataInjector.getOutput().setReceivingInput(getOutput().getReceivingInput());
        fileInjectionStep.init();
        metadataInjector.init();
        fileInjectionRegistry = new FileInjectionRegistryImpl();
    }

    protected void doRun() throws Exception {
        final JarFile pkgZipFile = new JarFile(packageFile);
        try {
            detectPackageFormatVersion(pkgZipFile);
            // fromString returns null for a declared number that no enum constant carries, for
            // example 3, and that case is reported as a package from a higher tool version.
            failIfVersionIsUnknown();
            processPackageContent(pkgZipFile);
        } finally {
            IOUtils.closeZipFile(pkgZipFile);
        }
    }

    private void detectPackageFormatVersion(JarFile pkgZipFile) throws IOException {
        pkgFormatVersion = new PackageFormatVersionDetector().detectPackageFormatVersion(pkgZipFile);
    }

    private void failIfVersionIsUnknown() {
        if (pkgFormatVersion == null) {
            throw new RuntimeException(String.format("artifact package '%s' has been created with a higher version of " + "the Artifact Deployer and thus cannot be processed",
                packageFile));
        }
    }

    /**
     * A missing descriptor, a descriptor that cannot be read and a ZipException are each turned
     * into a plain Exception that names the package file.
     */
    private void processPackageContent(JarFile pkgZipFile) throws Exception, IOException {
        try {
            final ZipEntry descriptorEntry = pkgZipFile.getEntry(".artifacts");
            if (descriptorEntry == null) {
                throw new Exception(String.format("artifact package '%s' is invalid: entry '.artifacts' does not exist",
                    packageFile));
            }

            InputStream is = pkgZipFile.getInputStream(descriptorEntry);
            if (is == null) {
                throw new Exception(String.format("artifact package '%s' is invalid: entry '.artifacts' cannot be read",
                    packageFile));
            }
            handleDescriptor(is);
            is.close();
        } catch (ZipException ex) {
            throw new Exception(String.format("artifact package '%s' is invalid: file is not a " + "valid ZIP file",
                    packageFile));
        }
    }

    /**
     * The deserializer passes artifacts into the file injection step one at a time. Once start
     * returns, the step's input is marked finished, so no further artifacts follow.
     */
    private void handleDescriptor(InputStream inStream) throws Exception {
        final DeserializedArtifactReceiver artifactReceiver = new DeserializedArtifactReceiver() {

            public void receiveArtifact(Artifact artifact) throws Exception {
                // Mirrors Packager: for formats with ARTIFACT_VERSION_IS_IGNORED, the version read
                // from the descriptor is cleared before any further processing.
                if (pkgFormatVersion.hasFeature(PackageFormatVersion.Feature.ARTIFACT_VERSION_IS_IGNORED)) {
                    artifact.getGAV().setVersion(null);
                }
                fileInjectionStep.getInput().receive(artifact);
            }

        };
        final ArtifactModelDeserialization deserialization = ArtifactModelDeserialization.newInstance(inStream,
            artifactReceiver, Extensions.getDeserializers());
        deserialization.start();
        fileInjectionStep.getInput().notifyInputFinished();
    }

    protected void doDispose() {
        fileInjectionStep.dispose();
    }

    /**
     * Pipe stage that runs the core injector and then the extension injectors on each artifact,
     * and returns whatever the inherited process yields for that artifact.
     */
    private class FileInjectionStep extends PipeProcessorSupport<Artifact> {

        private List<FileInjector> injectors;

        protected void doInit() throws Exception {
            loadFileInjectors();
        }

        private void loadFileInjectors() throws Exception {
            injectors = new ArrayList<FileInjector>();
            final CoreModelFileInjector coreModelFileInjector = new CoreModelFileInjector();
            injectors.add(coreModelFileInjector);
            injectors.addAll(Extensions.getFileInjectors());
        }

        @Override
        protected Iterable<Artifact> process(Artifact artifact) throws Exception {
            for (FileInjector injector : injectors) {
                injector.injectFiles(artifact, fileInjectionRegistry);
            }
            return super.process(artifact);
        }

    }

    private class FileInjectionRegistryImpl implements FileInjectionRegistry {

        /**
         * Opens the package again on every call and closes it before returning. The returned
         * accessor is built from the package path and entry name, not from this ZipFile. A key
         * that names no entry, or names a directory, gives null.
         */
        public FileAccessor getFile(String fileKey) throws Exception {
            final ZipFile zipFile = new ZipFile(packageFile);
            try {
                final String entryName = fileKey;
                final ZipEntry entry = zipFile.getEntry(entryName);
                if ((entry == null) || entry.isDirectory()) {
                    return null;
                }
                return new ZipEntryFileAccessor(packageFile, entryName, makeFileName(entryName));
            } finally {
                IOUtils.closeZipFile(zipFile);
            }
        }

        /**
         * Strips the prefix and running number that Packager adds, so files/0003_lib.jar gives
         * lib.jar. A name such as files/0003 has no underscore, so it does not match and stays
         * unchanged.
         */
        private String makeFileName(String entryName) {
            return entryName.replaceFirst("files/(\\d+_)", "");
        }

    }

}
