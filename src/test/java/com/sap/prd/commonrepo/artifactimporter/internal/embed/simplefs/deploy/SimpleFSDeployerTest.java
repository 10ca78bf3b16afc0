/*
 * Checks that SimpleFSDeployer keeps every written path inside its destination. The deployer is
 * built with a map from root.<id> to a directory. process takes a resolved mapping of a
 * destination (root id and sub path) and a file descriptor. It must refuse a relative file path or
 * sub path that climbs out, and a tar symbolic link whose target leaves the tar or the
 * destination. checkSelfContained judges a link target against the link's own path in the archive.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.deploy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.base.Optional;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.impl.SimpleFSImportDestinationImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportFileDescriptorFactory;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ResolvedImportMappingImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.util.tar.TarEntryFileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.util.LocalFileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleFSDeployerTest {

    @TempDir
    File tmp;

    @Test
    void pathsLeavingTheTargetRootAreRefused() throws Exception {
        File source = new File(tmp, "a.txt");
        Files.write(source.toPath(), new byte[] { 1 });
        File root = new File(tmp, "root");
        // Only the root id r is known, mapped to tmp/root.
        SimpleFSDeployer deployer = new SimpleFSDeployer(Collections.singletonMap("root.r", root.getPath()));
        ImportFileDescriptorFactory descriptors = ImportFileDescriptorFactory.createInstance();

        // an archive entry such as "../../a.txt" below sub path "sub"
        RuntimeException ex = assertThrows(RuntimeException.class, () -> deployer.process(new ResolvedImportMappingImpl(
                new SimpleFSImportDestinationImpl("r", "sub"),
                descriptors.createImportFileDescriptor(new LocalFileAccessor(source), Optional.of("../..")))));
        assertTrue(ex.getMessage().startsWith("invalid relative path: directory traversal leaving destination directory"));
        ex = assertThrows(RuntimeException.class, () -> deployer.process(new ResolvedImportMappingImpl(
                new SimpleFSImportDestinationImpl("r", "../x"), descriptors.createImportFileDescriptor(new LocalFileAccessor(source)))));
        // A sub path that climbs out is reported with its own message, which names the sub path.
        assertEquals("invalid sub path: directory traversal leaving root directory: ../x", ex.getMessage());

        // symbolic links in a tar must stay inside it
        SimpleFSDeployer.checkSelfContained("a/link", "../b/file");
        // ../../file climbs one level above the archive root, and an absolute target leaves it
        // entirely.
        assertThrows(SimpleFSDeployerException.class, () -> SimpleFSDeployer.checkSelfContained("a/link", "../../file"));
        assertThrows(SimpleFSDeployerException.class, () -> SimpleFSDeployer.checkSelfContained("link", "/etc/passwd"));

        // and inside the destination: "a/b/link -> ../x" stays in the tar, but not when deployed as "link"
        File tar = new File(tmp, "links.tar");
        TarArchiveEntry link = new TarArchiveEntry("a/b/link", TarArchiveEntry.LF_SYMLINK);
        link.setLinkName("../x");
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tar))) {
            out.putArchiveEntry(link);
            out.closeArchiveEntry();
        }
        // The entry is deployed under the name link directly in sub, so ../x would resolve to
        // root/x, outside the destination sub, although from a/b/link it stayed inside the tar.
        assertThrows(SimpleFSDeployerException.class, () -> deployer.process(new ResolvedImportMappingImpl(
                new SimpleFSImportDestinationImpl("r", "sub"), descriptors.createImportFileDescriptor(
                        new TarEntryFileAccessor(tar, link, "link", "UTF-8")))));
        // Files.exists follows links and is false for a dangling one, so isSymbolicLink also
        // checks that no link was left behind.
        assertTrue(!new File(root, "sub/link").exists() && !Files.isSymbolicLink(new File(root, "sub/link").toPath()));
    }
}
