/*
 * Builds three artifacts that between them cover several attached files, build metadata entries, a
 * metadata reference, a missing version and a missing group. Each artifact's files are moved into
 * an in-memory store under generated keys, and the artifacts are written to XML with the metadata
 * extension serializer. They are then read back, and the files are injected again from the same
 * store. The test compares GAVs, file attributes, file accessor identity, extension keys, the
 * metadata entries and the reference. Lastly it edits the written XML to give one artifact two
 * metadata blocks and expects the reader to reject it.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.prd.commonrepo.artifactmodel.core.Artifact;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactFile;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.util.ByteArrayFileAccessor;
import com.sap.prd.commonrepo.artifactmodel.persist.files.CoreModelFileExtractor;
import com.sap.prd.commonrepo.artifactmodel.persist.files.CoreModelFileInjector;
import com.sap.prd.commonrepo.artifactmodel.persist.files.FileExtractionRegistry;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.ArtifactModelDeserialization;
import com.sap.prd.commonrepo.artifactmodel.persist.xmlstax.ArtifactModelSerialization;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntries;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataEntry;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataFile;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataUtils;
import com.sap.prd.commonrepo.buildmetadata.model.persist.files.MetadataExtensionFileExtractor;
import com.sap.prd.commonrepo.buildmetadata.model.persist.files.MetadataExtensionFileInjector;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;

/**
 * Writes artifacts the way the packager does (file extractors, then the core serializer with the
 * metadata extension serializer) and reads them back the way the unpackager does.
 */
class MetadataExtensionPersistenceTest {

    /**
     * Wraps UTF-8 text as an in-memory file accessor under the given file name.
     */
    private static FileAccessor bytes(String name, String content) {
        return new ByteArrayFileAccessor(content.getBytes(StandardCharsets.UTF_8), name, null);
    }

    @Test
    void artifactsWithFilesAndBuildMetadataSurviveAWriteAndReadBack() throws Exception {
        ArtifactModelFactory amf = ArtifactModelFactory.newInstance();
        Artifact lib = amf.createArtifact();
        lib.getGAV().setGroupId("org.example").setArtifactId("lib").setVersion("1.0");
        lib.addFile(bytes("lib.jar", "jar"));
        // `addFile` returns the new artifact file, so its classifier and extension can be set in
        // one chain.
        lib.addFile(bytes("lib-src.zip", "src")).setClassifier("sources").setExtension("zip");
        MetadataEntries entries = MetadataUtils.getOrCreateMetadataEntries(lib);
        MetadataEntry tests = entries.addEntry().setTypeId("tests").setTypeDisplayName("Test results");
        tests.addFile(bytes("a.txt", "A"));
        // 'a.txt' is given no destination while 'b.txt' is; the end of the test expects 'a.txt' to
        // come back with its file name as destination.
        tests.addFile(bytes("b.txt", "B")).setDestinationPathName("sub/b.txt");
        // This entry has no files; the XML it produces, `<entry typeId="empty"/>`, is the text the
        // duplicate-block case later edits.
        entries.addEntry().setTypeId("empty");
        // same group as lib, no version: one group element, no version attribute
        Artifact doc = amf.createArtifact();
        doc.getGAV().setGroupId("org.example").setArtifactId("doc");
        doc.addFile(bytes("doc.pdf", "pdf")).setExtension("pdf");
        // `doc` has no entries of its own, only a reference to lib's coordinates.
        MetadataUtils.getOrCreateMetadataReference(doc).getGAV().setGroupId("org.example").setArtifactId("lib").setVersion("1.0");
        // no group
        Artifact plain = amf.createArtifact();
        plain.getGAV().setArtifactId("plain").setVersion("2");

        final Map<String, FileAccessor> store = new HashMap<String, FileAccessor>();
        // Keys come from the store size at the time of each call, so the first file registered
        // gets "f0" and the next "f1". Keys stay unique because nothing is ever removed from the
        // store.
        FileExtractionRegistry registry = f -> {
            String key = "f" + store.size();
            store.put(key, f);
            return key;
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ArtifactModelSerialization ser = ArtifactModelSerialization.newInstance(out,
                Collections.singletonList(new MetadataExtensionSerializer()));
        // `start` comes before any `addArtifact` and `finish` after the last one, so all three
        // artifacts go into one document.
        ser.start();
        Artifact[] written = { lib, doc, plain };
        for (Artifact a : written) {
            // Both extractors register the artifact's files in the store before the artifact is
            // written, so reading back can resolve them through the same map.
            new CoreModelFileExtractor().extractFiles(a, registry);
            new MetadataExtensionFileExtractor().extractFiles(a, registry);
            ser.addArtifact(a);
        }
        ser.finish();

        List<Artifact> read = readBack(out.toByteArray(), store);
        assertEquals(3, read.size());
        for (int i = 0; i < 3; i++) {
            Artifact expected = written[i];
            Artifact actual = read.get(i);
            assertEquals(expected.getGAV(), actual.getGAV());
            assertEquals(expected.getFiles().size(), actual.getFiles().size());
            for (int j = 0; j < expected.getFiles().size(); j++) {
                ArtifactFile e = expected.getFiles().get(j), a = actual.getFiles().get(j);
                assertEquals(e.getClassifier(), a.getClassifier());
                assertEquals(e.getExtension(), a.getExtension());
                // `assertSame`, not equality: the read artifact must hold the very accessor object
                // that was put into the store.
                assertSame(e.getFileAccessor(), a.getFileAccessor());
            }
            // lib carries the entries extension, doc the reference extension and plain neither, so
            // key-set equality covers all three combinations.
            assertEquals(expected.getModelExtensions().keySet(), actual.getModelExtensions().keySet());
        }
        MetadataEntries readEntries = MetadataUtils.getMetadataEntries(read.get(0));
        // The empty entry is kept on read-back, so the count is two, not one.
        assertEquals(2, readEntries.getEntries().size());
        for (int i = 0; i < 2; i++) {
            MetadataEntry e = entries.getEntries().get(i), a = readEntries.getEntries().get(i);
            assertEquals(e.getTypeId(), a.getTypeId());
            assertEquals(e.getTypeDisplayName(), a.getTypeDisplayName());
            assertEquals(e.getFiles().size(), a.getFiles().size());
            for (int j = 0; j < e.getFiles().size(); j++) {
                MetadataFile ef = e.getFiles().get(j), af = a.getFiles().get(j);
                assertEquals(ef.getDestinationPathName(), af.getDestinationPathName());
                assertSame(ef.getFileAccessor(), af.getFileAccessor());
            }
        }
        assertEquals("a.txt", readEntries.getEntries().get(0).getFiles().get(0).getDestinationPathName());
        // The reference read back on doc equals lib's GAV, including version "1.0".
        assertEquals(lib.getGAV(), MetadataUtils.getMetadataReference(read.get(1)).getGAV());
        // A field that was never set reads back as null, not as an empty string.
        assertNull(read.get(1).getGAV().getVersion());
        assertNull(read.get(2).getGAV().getGroupId());

        // a second metadata block on one artifact is refused
        String twice = out.toString("UTF-8").replace("<entry typeId=\"empty\"/>",
                "<entry typeId=\"empty\"/></buildMetadata><buildMetadata xmlns=\"" + Contants.XML_NAMESPACE + "\">");
        XMLStreamException ex = assertThrows(XMLStreamException.class, () -> readBack(twice.getBytes(StandardCharsets.UTF_8), store));
        assertTrue(ex.getMessage().contains("metadata has been defined already"), ex.getMessage());
    }

    /**
     * The deserializer hands each parsed artifact to the callback. There both injectors resolve
     * stored keys through the map before the artifact is added, so the list follows document order
     * and is full when `start` returns.
     */
    private static List<Artifact> readBack(byte[] xml, final Map<String, FileAccessor> store) throws Exception {
        final List<Artifact> read = new ArrayList<Artifact>();
        ArtifactModelDeserialization.newInstance(new ByteArrayInputStream(xml), artifact -> {
            new CoreModelFileInjector().injectFiles(artifact, store::get);
            new MetadataExtensionFileInjector().injectFiles(artifact, store::get);
            read.add(artifact);
        }, Collections.singletonList(new MetadataExtensionDeserializer())).start();
        return read;
    }
}
