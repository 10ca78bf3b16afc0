/*
 * Runs the build metadata packager on single artifacts and checks that it turns the metadata
 * extensions into plain attached files. Metadata entries become a "releaseMetadata" zip holding a
 * `content.xml` descriptor and one directory per entry. A "releaseMetadataReference" XML file
 * names the artifact that holds the metadata. The second test covers the reference rules: values
 * are trimmed, a blank group counts as none, and an artifact with its own entries may only
 * reference itself. It also checks that an artifact id is required and that an unmodifiable input
 * keeps its metadata.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.util.ByteArrayFileAccessor;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class BuildMetadataPackagerTest {

    /**
     * Every test artifact starts with one file, 'lib.jar', so a packaged artifact has that file
     * plus whatever the packager adds.
     */
    private static Artifact artifact(String groupId, String artifactId, String version) {
        Artifact artifact = ArtifactModelFactory.newInstance().createArtifact();
        artifact.getGAV().setGroupId(groupId).setArtifactId(artifactId).setVersion(version);
        artifact.addFile(new ByteArrayFileAccessor(new byte[] { 1 }, "lib.jar", null));
        return artifact;
    }

    /**
     * The third accessor argument is 1000, and the zip test expects each entry's time to be 1000,
     * so that value becomes the zip entry time.
     */
    private static void addFile(MetadataEntry entry, String name, String content, String destPath) {
        entry.addFile(new ByteArrayFileAccessor(content.getBytes(StandardCharsets.UTF_8), name, 1000L))
                .setDestinationPathName(destPath);
    }

    /**
     * The packager must yield exactly one artifact, and that artifact must carry no metadata
     * extension any more.
     */
    private static Artifact packageOne(Artifact artifact) throws Exception {
        Iterator<Artifact> result = new BuildMetadataPackager().process(artifact).iterator();
        Artifact packaged = result.next();
        assertFalse(result.hasNext());
        assertFalse(MetadataUtils.hasMetadataExtension(packaged));
        return packaged;
    }

    private static byte[] content(ArtifactFile file) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        file.getFileAccessor().toStream(out);
        return out.toByteArray();
    }

    @Test
    void entriesBecomeTheMetadataZipAndAReferenceToTheArtifactItself() throws Exception {
        Artifact artifact = artifact("org.example", "lib", "1.0");
        MetadataEntries entries = MetadataUtils.getOrCreateMetadataEntries(artifact);
        MetadataEntry tests = entries.addEntry().setTypeId("tests").setTypeDisplayName("Tests");
        addFile(tests, "a.txt", "A", null);
        // The destination " sub\b.txt " is trimmed and its backslash becomes '/', which gives the
        // zip path "tests/sub/b.txt".
        addFile(tests, "b.txt", "B", " sub\\b.txt ");
        // A second entry with type 'tests' cannot reuse the 'tests' directory, so it is placed
        // under "tests(2)".
        addFile(entries.addEntry().setTypeId("tests").setTypeDisplayName("More tests"), "c.txt", "C", null);

        Artifact packaged = packageOne(artifact);
        // The three files are 'lib.jar', the metadata zip at index 1 and the reference file at
        // index 2.
        assertEquals(3, packaged.getFiles().size());
        ArtifactFile zip = packaged.getFiles().get(1);
        assertEquals("releaseMetadata", zip.getClassifier());
        assertEquals("zip", zip.getExtension());

        Map<String, String> zipEntries = new LinkedHashMap<String, String>();
        byte[] descriptor = null;
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(content(zip)))) {
            // Entries are read in zip order; only the file entries are checked for the 1000 time,
            // not the descriptor.
            for (ZipEntry ze; (ze = zis.getNextEntry()) != null;) {
                byte[] data = zis.readAllBytes();
                zipEntries.put(ze.getName(), new String(data, StandardCharsets.UTF_8));
                if (ze.getName().equals("content.xml")) {
                    descriptor = data;
                } else {
                    assertEquals(1000L, ze.getTime());
                }
            }
        }
        // The descriptor comes first, then the entries in the order they were added, each under
        // its own directory.
        assertEquals("[content.xml, tests/a.txt, tests/sub/b.txt, tests(2)/c.txt]", zipEntries.keySet().toString());
        assertEquals("ABC", zipEntries.get("tests/a.txt") + zipEntries.get("tests/sub/b.txt") + zipEntries.get("tests(2)/c.txt"));

        // the descriptor names each entry's type, display name and directory
        ContainerDescriptorDeserializer.Result read = new ContainerDescriptorDeserializer(new ByteArrayInputStream(descriptor)).call();
        assertEquals(2, read.getEntries().size());
        MetadataEntry second = read.getEntries().get(1);
        assertEquals("tests", second.getTypeId());
        assertEquals("More tests", second.getTypeDisplayName());
        assertEquals("tests(2)", read.getEntryDirSelector().selectEntryDir(second));

        // No reference was set, yet one is written that points at the artifact itself with the
        // "releaseMetadata" classifier.
        ArtifactFile ref = packaged.getFiles().get(2);
        assertEquals("releaseMetadataReference", ref.getClassifier());
        assertEquals("xml", ref.getExtension());
        String refXml = new String(content(ref), StandardCharsets.UTF_8);
        assertTrue(refXml.contains("<groupId>org.example</groupId>"), refXml);
        assertTrue(refXml.contains("<artifactId>lib</artifactId>"), refXml);
        assertTrue(refXml.contains("<version>1.0</version>"), refXml);
        assertTrue(refXml.contains("<classifier>releaseMetadata</classifier>"), refXml);
    }

    @Test
    void referenceRules() throws Exception {
        // a reference alone becomes the reference file; its blank group id counts as none
        Artifact client = artifact("org.example", "client", "1.0");
        // Group " " becomes an empty `groupId` element, and " lib " is trimmed to "lib".
        MetadataUtils.getOrCreateMetadataReference(client).getGAV().setGroupId(" ").setArtifactId(" lib ").setVersion("2.0");
        Artifact packaged = packageOne(client);
        // There are no entries, so no zip is added, only 'lib.jar' and the reference file.
        assertEquals(2, packaged.getFiles().size());
        String refXml = new String(content(packaged.getFiles().get(1)), StandardCharsets.UTF_8);
        assertTrue(refXml.contains("<groupId/>") && refXml.contains("<artifactId>lib</artifactId>"), refXml);

        // with own entries, a reference must name this same artifact (an unmodifiable artifact is copied first)
        Artifact self = artifact("org.example", "lib", "1.0");
        MetadataUtils.getOrCreateMetadataEntries(self).addEntry().setTypeId("t").setTypeDisplayName("T");
        // " org.example " is trimmed before comparison, so this reference names the artifact
        // itself and is accepted.
        MetadataUtils.getOrCreateMetadataReference(self).getGAV().setGroupId(" org.example ").setArtifactId("lib").setVersion("1.0");
        Artifact frozen = self.unmodifiable();
        // The packager accepts the frozen artifact, and the checks below show the frozen input
        // still holds its metadata entries afterwards.
        Artifact packagedSelf = packageOne(frozen);
        assertEquals(3, packagedSelf.getFiles().size());
        assertSame(frozen, frozen.unmodifiable());
        assertTrue(MetadataUtils.hasMetadataEntries(frozen));

        // Version 0.9 makes the reference point elsewhere; the message quotes the artifact's own
        // coordinates, 'org.example:lib:1.0'.
        MetadataUtils.getMetadataReference(self).getGAV().setVersion("0.9");
        RuntimeException other = assertThrows(RuntimeException.class, () -> new BuildMetadataPackager().process(self));
        assertEquals("error: 'org.example:lib:1.0': metadata reference must not point to another artifact if this artifact has own metadata", other.getMessage());

        // The version is still 0.9, yet the error is about the blank artifact id, so that check
        // comes before the other-artifact check.
        MetadataUtils.getMetadataReference(self).getGAV().setArtifactId(" ");
        RuntimeException noId = assertThrows(RuntimeException.class, () -> new BuildMetadataPackager().process(self));
        assertEquals("error: 'org.example:lib:1.0': metadata reference: artifact id is required", noId.getMessage());
    }
}
