/*
 * Walks every file of every metadata entry on an artifact, registers each file's accessor with the
 * extraction registry, and stores the returned key on the file so the serializer can write it as
 * the key attribute. Nothing happens when the artifact has no entries extension.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.files;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractor;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

/**
 * Registers the files of the {@link MetadataEntries} of an artifact with the {@link FileExtractionRegistry}
 * and stores the resulting file keys in the metadata files.
 */
public class MetadataExtensionFileExtractor implements FileExtractor {

    @Override
    public void extractFiles(Artifact artifact, FileExtractionRegistry des) throws Exception {
        MetadataEntries entries = MetadataUtils.getMetadataEntries(artifact);
        if (entries == null) {
            return;
        }
        for (MetadataEntry entry : entries.getEntries()) {
            for (MetadataFile file : entry.getFiles()) {
                String fileKey = des.registerFile(file.getFileAccessor());
                file.setFileKey(fileKey);
                // A destination path that was never set falls back to the accessor's file name; a
                // path already set is kept.
                if (file.getDestinationPathName() == null) {
                    file.setDestinationPathName(file.getFileAccessor().getFileName());
                }
            }
        }
    }

}
