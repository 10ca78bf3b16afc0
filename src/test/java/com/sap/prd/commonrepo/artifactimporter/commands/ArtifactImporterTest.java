package com.sap.prd.commonrepo.artifactimporter.commands;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.tar.TarConstants;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArtifactImporterTest {

    /**
     * One root, 'app', with three sub paths: the tool jar renamed without its version (which comes
     * from -DtoolVersion), a zip unpacked into doc, and a tar.gz unpacked into opt/tool. The
     * tar.gz is declared by named attributes, the others by coordinate strings.
     */
    private static final String SCRIPT = "imports(dslVersion: '1.3') {\n"
            + "  targetRootDir(id: 'app') {\n"
            + "    subPath('lib') { rename(pattern: '@{stripVersion}') { artifactFile(\"com.example:tool:jar:${toolVersion}\") } }\n"
            + "    subPath('doc') { unzip { artifactFile('com.example:docs:zip:1.0') } }\n"
            + "    subPath('opt/tool') { untar { artifactFile(groupId: 'com.example', artifactId: 'dist', extension: 'tar.gz', version: '1.0') } }\n"
            + "  }\n"
            + "}\n";

    @TempDir
    File tmp;

    private String repoUrl;
    private File storage;

    /** A file:// repository holding a jar, a zip and a tar.gz (with an executable and a symbolic link), and their POMs. */
    @BeforeEach
    void createRepository() throws IOException {
        File repo = new File(tmp, "repo");
        deployToRepo(repo, "tool", "jar", zip("Tool.class", "class"));
        deployToRepo(repo, "docs", "zip", zip("README.txt", "readme", "guide/index.md", "guide"));
        ByteArrayOutputStream tgz = new ByteArrayOutputStream();
        try (TarArchiveOutputStream tar = new TarArchiveOutputStream(new GzipCompressorOutputStream(tgz))) {
            // Modes are octal: 0100000 marks a regular file, 755 makes run.sh executable and 644
            // leaves tool.cfg not executable.
            tarFile(tar, "bin/run.sh", 0100755, "#!/bin/sh\necho run\n");
            tarFile(tar, "tool.cfg", 0100644, "cfg");
            // The link target is relative, so after untar, run points at bin/run.sh next to it.
            TarArchiveEntry link = new TarArchiveEntry("run", TarConstants.LF_SYMLINK);
            link.setLinkName("bin/run.sh");
            tar.putArchiveEntry(link);
            tar.closeArchiveEntry();
        }
        deployToRepo(repo, "dist", "tar.gz", tgz.toByteArray());
        // storage is only named here; the files the tests read from it are written by fetch.
        repoUrl = "file://" + repo.getAbsolutePath();
        storage = new File(tmp, "storage");
    }

    /**
     * Writes the artifact and a minimal POM in Maven layout,
     * com/example/<artifactId>/1.0/<artifactId>-1.0.<extension>, always under group com.example
     * and version 1.0.
     */
    private static void deployToRepo(File repo, String artifactId, String extension, byte[] content) throws IOException {
        File dir = new File(repo, "com/example/" + artifactId + "/1.0");
        dir.mkdirs();
        Files.write(new File(dir, artifactId + "-1.0." + extension).toPath(), content);
        String pom = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
                + "<groupId>com.example</groupId><artifactId>" + artifactId + "</artifactId><version>1.0</version></project>";
        Files.write(new File(dir, artifactId + "-1.0.pom").toPath(), pom.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Arguments alternate entry name and content, so the count must be even; each content is
     * stored UTF-8 encoded.
     */
    private static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The size goes into the tar header, so it is set from the encoded bytes before the entry is
     * opened.
     */
    private static void tarFile(TarArchiveOutputStream tar, String name, int mode, String content) throws IOException {
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        TarArchiveEntry entry = new TarArchiveEntry(name);
        entry.setMode(mode);
        entry.setSize(data.length);
        tar.putArchiveEntry(entry);
        tar.write(data);
        tar.closeArchiveEntry();
    }

    private int fetch(String script) throws IOException {
        File scriptFile = new File(tmp, "import.groovy");
        Files.write(scriptFile.toPath(), script.getBytes(StandardCharsets.UTF_8));
        // Overwrites import.groovy on each call. -DtoolVersion=1.0 supplies ${toolVersion} in the
        // script, and the script path is the last argument.
        return ArtifactImporter.execute("fetch", "-r", repoUrl, "-s", storage.getPath(), "-DtoolVersion=1.0", scriptFile.getPath());
    }

    @Test
    void fetchWritesMappingArtifactListAndTimestamp() throws Exception {
        assertEquals(0, fetch(SCRIPT));

        // The list holds every fetched coordinate, here in an order other than the script's order
        // of tool, docs, dist.
        assertEquals(Arrays.asList("com.example:dist:tar.gz:1.0", "com.example:docs:zip:1.0", "com.example:tool:jar:1.0"),
                Files.readAllLines(new File(storage, "artifact-list.txt").toPath()));
        // With this repository the timestamp file holds the single line 'no timestamp'.
        assertEquals(Arrays.asList("no timestamp"), Files.readAllLines(new File(storage, "timestamp.txt").toPath()));
        Properties mapping = new Properties();
        try (InputStream in = new FileInputStream(new File(storage, "mapping/import-mapping.properties"))) {
            mapping.load(in);
        }
        // Mapping keys are indexed by sub path in script order, so opt/tool, the third, is
        // mapping.2. The rename pattern is kept as written for deploy to apply.
        assertEquals("@{stripVersion}", mapping.getProperty("mapping.0.source.0.renamePattern"));
        assertEquals("opt/tool", mapping.getProperty("mapping.2.simple_fs.relSubPath"));
        assertEquals("com.example:dist:tar.gz:1.0", mapping.getProperty("mapping.2.source.0.tarFileSource.0.artifact.0"));
        // Fetched artifacts are kept in local-repo below storage, in Maven layout.
        assertTrue(new File(storage, "local-repo/com/example/docs/1.0/docs-1.0.zip").isFile());
    }

    @Test
    void deployPlacesFetchedFilesUnderTheRoot() throws Exception {
        assertEquals(0, fetch(SCRIPT));
        File target = new File(tmp, "target");

        // root.app=<dir> binds the root id 'app' from the script to the target directory.
        assertEquals(0, ArtifactImporter.execute("deploy", "-r", repoUrl, "-s", storage.getPath(), "root.app=" + target));

        // @{stripVersion} turns tool-1.0.jar into tool.jar with its content unchanged.
        assertArrayEquals(Files.readAllBytes(new File(tmp, "repo/com/example/tool/1.0/tool-1.0.jar").toPath()),
                Files.readAllBytes(new File(target, "lib/tool.jar").toPath()));
        assertEquals("readme", read(new File(target, "doc/README.txt")));
        assertEquals("guide", read(new File(target, "doc/guide/index.md")));
        File tool = new File(target, "opt/tool");
        // Untar keeps the executable bit taken from the tar mode.
        assertTrue(new File(tool, "bin/run.sh").canExecute());
        assertFalse(new File(tool, "tool.cfg").canExecute());
        Path link = new File(tool, "run").toPath();
        assertTrue(Files.isSymbolicLink(link));
        // The link is recreated with its relative target as stored, not resolved.
        assertEquals(Paths.get("bin/run.sh"), Files.readSymbolicLink(link));
    }

    @Test
    void exitCodes() throws Exception {
        // No command, an unknown command, fetch without a repository or script, and a root
        // argument not in the root.<id>= form are all usage errors.
        assertEquals(1, ArtifactImporter.execute());
        assertEquals(1, ArtifactImporter.execute("import"));
        assertEquals(1, ArtifactImporter.execute("fetch", "-s", storage.getPath()));
        assertEquals(1, ArtifactImporter.execute("deploy", "-r", repoUrl, "-s", storage.getPath(), "rootapp"));
        // a missing artifact fails the fetch and leaves no mapping that deploy could take for an empty one
        assertEquals(2, fetch("imports(dslVersion: '1.0') { targetRootDir(id: 'app') { artifactFile('com.example:none:jar:1.0') } }"));
        assertFalse(new File(storage, "mapping/import-mapping.properties").exists());
        // With no mapping in storage, deploy fails at run time with 2.
        assertEquals(2, ArtifactImporter.execute("deploy", "-r", repoUrl, "-s", storage.getPath(), "root.app=" + tmp));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
