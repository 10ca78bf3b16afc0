package com.sap.prd.commonrepo.buildmetadata.model.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjectionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileInjector;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

/**
 * Resolves the file keys of the {@link MetadataEntries} of an artifact via the {@link FileInjectionRegistry}
 * and sets the resulting file accessors on the metadata files.
 */
public class MetadataExtensionFileInjector implements FileInjector {

    @Override
    public void injectFiles(Artifact artifact, FileInjectionRegistry ir) throws Exception {
        // Artifacts without build metadata entries are skipped entirely.
        MetadataEntries entries = MetadataUtils.getMetadataEntries(artifact);
        if (entries == null) {
            return;
        }
        for (MetadataEntry entry : entries.getEntries()) {
            for (MetadataFile file : entry.getFiles()) {
                // Replaces whatever accessor the file had with the one resolved from the key read
                // during deserialization.
                file.setFileAccessor(ir.getFile(file.getFileKey()));
            }
        }
    }

}
