package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataExtensionFactory;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

import java.util.Collections;

/**
 * Turns an artifact's metadata extensions into attached files: a ZIP container for the entries and
 * an XML reference file; the extensions are removed from the artifact afterwards.
 */
public class BuildMetadataPackager extends PipeProcessorSupport<Artifact> {

    // ------------------------- constants -------------------------

    /*
     * (S) The metadata reference is packaged as an XML document.
     */
    private static final String REFERENCE_EXTENSION = "xml";

    /*
     * (S) The metadata reference is marked with this classifier.
     */
    private static final String REFERENCE_CLASSIFIER = "releaseMetadataReference";

    /*
     * (S) The metadata container is packaged as a ZIP file.
     */
    private static final String CONTAINER_EXTENSION = "zip";

    /*
     * (S) The metadata container is marked with this classifier.
     */
    private static final String CONTAINER_CLASSIFIER = "releaseMetadata";

    public BuildMetadataPackager() {
    }

    /**
     * Validation runs before any file is added, so an invalid artifact fails without partial
     * changes. The order matters: the default reference is generated only after entries are
     * packaged, so the reference file is then always written for artifacts with entries.
     */
    @Override
    protected Iterable<Artifact> process(Artifact artifact) throws Exception {

        //
        // get artifact instance we can modify
        //

        artifact = artifact.modifiable();

        //
        // validate the metadata extensions
        //

        validateMetadataExtensions(artifact);

        //
        // handle metadata entries if available
        //

        if (MetadataUtils.hasMetadataEntries(artifact)) {

            //
            // create metadata container file
            //

            handleMetadataEntries(artifact);

            //
            // if no reference exists, generate one from the artifact's GAV
            //

            if (!MetadataUtils.hasMetadataReference(artifact)) {
                // The generated reference points at the artifact itself, which is the only target
                // the validation permits when entries exist.
                generateMetadataReferenceToArtifact(artifact);
            }
        }

        //
        // handle metadata reference if available
        //

        if (MetadataUtils.hasMetadataReference(artifact)) {

            //
            // create metadata reference file
            //

            handleMetadataReference(artifact);
        }

        //
        // remove metadata extensions from artifact
        //

        MetadataUtils.removeMetadataExtensions(artifact);

        // Always yields exactly one artifact, the modified copy.
        return Collections.singleton(artifact);
    }

    // ------------------------- validate metadata extensions -------------------------

    private void validateMetadataExtensions(Artifact artifact) throws Exception {
        if (MetadataUtils.hasMetadataEntries(artifact)) {
            validateMetadataEntries(artifact);
        }

        if (MetadataUtils.hasMetadataReference(artifact)) {
            validateMetadataReference(artifact);
        }

        // Runs after the reference GAV is trimmed, so blank group ids compare as null.
        validateMetadataReferencePointsToSameArtifactIfEntriesAreAvailable(artifact);
    }

    private void validateMetadataEntries(Artifact artifact) throws Exception {
        MetadataEntries entries;

        entries = MetadataUtils.getMetadataEntries(artifact);
        for (MetadataEntry entry : entries.getEntries()) {
            validateMetadataEntry(artifact, entry);
        }
    }

    /**
     * Accepts every entry; a hook for per-entry checks.
     */
    private void validateMetadataEntry(Artifact artifact, MetadataEntry entry) throws Exception {}

    /**
     * Mutates the reference GAV in place: group and artifact ids are trimmed and blanks become
     * null. A null group id is allowed, but artifact id and version must be set.
     */
    private void validateMetadataReference(Artifact artifact) throws Exception {
        MetadataReference ref;
        GAV gav;

        ref = MetadataUtils.getMetadataReference(artifact);

        //
        // trim groupId/artifactId of the reference and treat blank values as null
        //

        gav = ref.getGAV();
        if (gav.getGroupId() != null) {
            gav.setGroupId(gav.getGroupId().trim());
            if (gav.getGroupId().length() == 0) {
                gav.setGroupId(null);
            }
        }

        if (gav.getArtifactId() != null) {
            gav.setArtifactId(gav.getArtifactId().trim());
            if (gav.getArtifactId().length() == 0) {
                gav.setArtifactId(null);
            }
        }

        //
        // now check that artifact id and version are available
        //

        if (gav.getArtifactId() == null) {
            throw new RuntimeException(String.format("error: '%s': metadata reference: artifact id is required", renderGAV(artifact.getGAV())));
        }
        if (gav.getVersion() == null) {
            throw new RuntimeException(String.format("error: '%s': metadata reference: artifact version is required", renderGAV(artifact.getGAV())));
        }
    }

    /**
     * Only applies when both entries and a reference exist. Then the artifact needs a version and
     * its GAV must equal the reference GAV, because own metadata cannot be redirected elsewhere.
     */
    private void validateMetadataReferencePointsToSameArtifactIfEntriesAreAvailable(Artifact artifact) throws Exception {
        if (!MetadataUtils.hasMetadataEntries(artifact)) {
            return;
        }

        if (!MetadataUtils.hasMetadataReference(artifact)) {
            return;
        }

        MetadataReference ref;
        GAV gav;

        ref = MetadataUtils.getMetadataReference(artifact);

        gav = artifact.getGAV();

        if (gav.getVersion() == null) {
            throw new RuntimeException(String.format("error: '%s': artifact version is required", renderGAV(artifact.getGAV())));
        }

        /*
         * (S) The artifact reference must not point to another artifact if this artifact has its own metadata.
         */
        if (!gav.equals(ref.getGAV())) {
            throw new RuntimeException(String.format("error: '%s': metadata reference must not point to another artifact if this artifact has own metadata", renderGAV(gav)));
        }
    }

    // ------------------------- handle metadata entries -------------------------

    private void handleMetadataEntries(Artifact artifact) {
        // The container is written lazily by the accessor, so the entries are frozen here to keep
        // later changes out of the file.
        MetadataEntries entries;
        ArtifactFile mdContFile;

        // get entries annotation as unmodifiable copy
        entries = MetadataUtils.getMetadataEntries(artifact).unmodifiable();

        // create metadata container file
        mdContFile = artifact.addFile().setClassifier(CONTAINER_CLASSIFIER).setExtension(CONTAINER_EXTENSION);

        // set file accessor
        mdContFile.setFileAccessor(createContainerFileAccessor(entries));
    }

    // ------------------------- handle metadata reference -------------------------

    private void handleMetadataReference(Artifact artifact) {
        MetadataReference ref;
        ArtifactFile mdRefFile;

        // get reference annotation
        ref = MetadataUtils.getMetadataReference(artifact);

        // create metadata reference file
        mdRefFile = artifact.addFile().setClassifier(REFERENCE_CLASSIFIER).setExtension(REFERENCE_EXTENSION);

        // set file accessor
        mdRefFile.setFileAccessor(createReferenceFileAccessor(ref));
    }

    // ------------------------- create file accessor -------------------------

    FileAccessor createContainerFileAccessor(MetadataEntries entries) {
        return new ContainerFileAccessor(entries.getEntries());
    }

    FileAccessor createReferenceFileAccessor(MetadataReference ref) {
        return new ReferenceFileAccessor(ref);
    }

    // ------------------------- generate default reference
    // -------------------------

    private void generateMetadataReferenceToArtifact(Artifact artifact) {
        MetadataReference ref;
        
        ref = MetadataExtensionFactory.newInstance().createMetadataReference();
        // An unmodifiable GAV keeps the reference from drifting if the artifact's GAV is edited
        // later.
        ref.setGAV(artifact.getGAV().unmodifiable());
        artifact.addModelExtension(ref);
    }

    // ------------------------- convenience methods -------------------------

    private String renderGAV(GAV gav) {
        // Renders as group:artifact:version, dropping absent parts; for example, a null group
        // gives "a:1.0". A null artifact id renders as "null".
        StringBuilder sb;

        sb = new StringBuilder();

        if (gav.getGroupId() != null) {
            sb.append(gav.getGroupId());
            sb.append(':');
        }

        sb.append(gav.getArtifactId());

        if (gav.getVersion() != null) {
            sb.append(':');
            sb.append(gav.getVersion());
        }

        return sb.toString();
    }

}
