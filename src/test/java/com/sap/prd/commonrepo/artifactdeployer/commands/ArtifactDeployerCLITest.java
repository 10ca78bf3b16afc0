/*
 * Drives the deployer command line end to end inside a temporary directory. packageScript writes
 * two small jar files and a POM, then packages them from a Groovy script into a.pkg. deploy puts
 * that package into a file: URI repository and writes a deployment record. Each test checks the
 * exit code together with what was printed to the captured streams or written to disk: 0 for
 * success, 1 for command-line errors, and 2 for failures raised while packaging or deploying.
 * deploy reads a.pkg, so each deploying test first creates it, mostly through packageScript.
 */
package com.sap.prd.commonrepo.artifactdeployer.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArtifactDeployerCLITest {

    /**
     * POM for the 'app' artifact. Its own coordinates x:x:0 are replaced on deploy by the ones
     * from the script. The core dependency version is a deploy variable that stays unresolved
     * unless --co-artifact-version core=... is given.
     */
    private static final String POM = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
            + "<groupId>x</groupId><artifactId>x</artifactId><version>0</version><dependencies><dependency>"
            + "<groupId>org.example</groupId><artifactId>core</artifactId><version>${deployVar.coArtifactVersion.core}</version>"
            + "</dependency></dependencies></project>";

    /**
     * Declares org.example artifacts lib (a main jar plus a sources classifier) and app (POM
     * only). release and dir are not set in the script; they come from the -D options passed in
     * packageScript, so release=1.0 yields version 1.0.
     */
    private static final String SCRIPT = "artifacts(builderVersion: '1.1') {\n group('org.example') {\n  version(release) {\n"
            + "   artifact('lib') { file(\"${dir}/lib.jar\"); file(\"${dir}/lib-src.jar\", classifier: 'sources') }\n"
            + "   artifact('app') { pom(file: \"${dir}/app.xml\") }\n  }\n }\n}\n";

    /**
     * Fresh for each test, so a.pkg, repo and info.json never carry over between tests.
     */
    @TempDir
    File dir;

    /**
     * These are never reset, so a test that runs several commands also sees all earlier output,
     * which is why later checks use contains or endsWith rather than equality.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    /**
     * Creates a new CLI for each call, with autoflushing streams over out and err, so the output
     * is complete by the time execute returns its exit code.
     */
    private int run(String... args) {
        final ArtifactDeployerCLI cli = new ArtifactDeployerCLI();
        cli.setErr(new PrintStream(err, true));
        cli.setOut(new PrintStream(out, true));
        return cli.execute(args);
    }

    private File write(String name, String content) throws Exception {
        final File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Writes the files the script refers to, then packages into dir/a.pkg, with -Drelease and
     * -Ddir filling the script variables. It returns the exit code without asserting it.
     */
    private int packageScript(String script) throws Exception {
        write("lib.jar", "classes");
        write("lib-src.jar", "sources");
        write("app.xml", POM);
        return run("package", "--script", write("a.groovy", script).getPath(), "--package", dir + "/a.pkg",
                "-Drelease=1.0", "-Ddir=" + dir);
    }

    /**
     * Appends the extra options after the fixed deploy arguments: the package a.pkg, a file: URI
     * repository at dir/repo (created by the deploy itself) and info.json for the deployment
     * record.
     */
    private int deploy(String... extra) {
        final String[] args = { "deploy", "--package", dir + "/a.pkg", "--repository-url", new File(dir, "repo").toURI().toString(),
            "--deployment-info", dir + "/info.json" };
        final String[] all = new String[args.length + extra.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        return run(all);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void packageWritesTheDescribedArtifactsInTheCurrentFormat() throws Exception {
        assertEquals(0, packageScript(SCRIPT), err.toString());
        try (JarFile pkg = new JarFile(new File(dir, "a.pkg"))) {
            // Format version 2 is the one package writes; the last test shows that deploy refuses
            // a higher one.
            assertEquals("2", pkg.getManifest().getMainAttributes().getValue("Package-Format-Version"));
            // .artifacts is the XML descriptor inside the package; the substring checks depend on
            // artifactId being written directly before version.
            final String descriptor = new String(pkg.getInputStream(pkg.getEntry(".artifacts")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(descriptor.contains("artifactId=\"lib\" version=\"1.0\""), descriptor);
            assertTrue(descriptor.contains("classifier=\"sources\""), descriptor);
            assertTrue(descriptor.contains("<pom"), descriptor);
        }
    }

    @Test
    void deployPutsThePackageIntoTheRepository() throws Exception {
        packageScript(SCRIPT);
        // core=2.3 resolves the POM's dependency variable, and --print-artifacts lists the package
        // contents on out.
        assertEquals(0, deploy("--co-artifact-version", "core=2.3", "--print-artifacts"), err.toString());
        // lib is listed last. Its two packaged files carry keys numbered in packaging order, 0001
        // and 0002, followed by a pom entry without a key.
        assertTrue(out.toString().endsWith("   artifact 'lib'\n      file 'lib.jar' key='files/0001_lib.jar' extension='jar'\n"
                + "      file 'lib-src.jar' key='files/0002_lib-src.jar' classifier='sources' extension='jar'\n"
                + "      file 'pom.xml' extension='pom'\n"), out.toString());
        final String pom = read("repo/org/example/app/1.0/app-1.0.pom");
        // The deployed POM carries the script's coordinates org.example:app:1.0 in place of the
        // x:x:0 written in app.xml.
        assertTrue(pom.contains("<groupId>org.example</groupId>\n  <artifactId>app</artifactId>\n  <version>1.0</version>"), pom);
        // The co-artifact version given on the command line appears as a POM property named after
        // the variable.
        assertTrue(pom.contains("<deployVar.coArtifactVersion.core>2.3</deployVar.coArtifactVersion.core>"), pom);
        assertTrue(new File(dir, "repo/org/example/lib/1.0/lib-1.0-sources.jar").isFile());
        final String info = read("info.json");
        // info.json records each deployed file by its coordinates, including classifier and
        // extension, and by its repository URL.
        assertTrue(info.contains("{\"groupId\":\"org.example\",\"artifactId\":\"lib\",\"version\":\"1.0\",\"classifier\":\"sources\",\"extension\":\"jar\"}"), info);
        assertTrue(info.contains("\"URL\":\"" + new File(dir, "repo").toURI() + "org/example/app/1.0/app-1.0.pom\""), info);
    }

    @Test
    void dslChecksEndTheRunWithTheirMessage() throws Exception {
        // A file outside any artifact, an unsupported builder version, and a versionless artifact
        // whose POM file is lib.jar each end packaging with exit code 2 and a message on err.
        assertEquals(2, packageScript("artifacts(builderVersion: '1.1') { file('x.jar') }"));
        assertTrue(err.toString().contains("'file' is not allowed to be used top-level"), err.toString());
        assertEquals(2, packageScript("artifacts(builderVersion: '1.2') { }"));
        assertTrue(err.toString().contains("builder version '1.2' is not supported"), err.toString());
        assertEquals(2, packageScript("artifacts(builderVersion: '1.1') { artifact('x', group: 'g') { pom(file: \"${dir}/lib.jar\") } }"));
        // The artifact has no version, so its coordinates print as g:x:null, and the error names
        // the script file the artifact came from.
        assertTrue(err.toString().contains("'g:x:null'") && err.toString().contains("artifact.source : " + new File(dir, "a.groovy")), err.toString());
    }

    @Test
    void commandLineErrorsEndWithExitCodeOne() throws Exception {
        // No command at all, and package without --script, are both rejected as usage errors with
        // exit code 1.
        assertEquals(1, run());
        assertEquals(1, run("package", "--package", "x.pkg"));
        packageScript(SCRIPT);
        // Both parts of the co-artifact option are validated, and every problem is reported as a
        // nested line. The space in 'co re' is at index 2, counting from zero.
        assertEquals(1, deploy("--co-artifact-version", "co re=1+x"));
        assertTrue(err.toString().contains("co-artifact version 'co re=1+x' is invalid\n  - name 'co re' is invalid\n"
                + "    - character ' ' (U+0020) at position 2 is not allowed\n  - version '1+x' is invalid"), err.toString());
    }

    @Test
    void anUnresolvedCoArtifactVariableFailsTheDeployment() throws Exception {
        packageScript(SCRIPT);
        // Without --co-artifact-version the ${deployVar.coArtifactVersion.core} placeholder stays
        // unresolved, so deploy exits 2 without creating the repository directory.
        assertEquals(2, deploy());
        assertTrue(err.toString().contains("version of co-artifact 'core' is required in the POM"), err.toString());
        assertTrue(!new File(dir, "repo").exists());
    }

    @Test
    void aSnapshotSuffixGivesATimestampedVersion() throws Exception {
        packageScript(SCRIPT);
        // -SNAPSHOT is appended to the script version 1.0.
        assertEquals(0, deploy("--co-artifact-version", "core=2.3", "--version-suffix", "-SNAPSHOT"), err.toString());
        final String info = read("info.json");
        assertTrue(info.contains("\"version\":\"1.0-SNAPSHOT\""), info);
        // In the timestamped version, SNAPSHOT is replaced by eight digits, a dot, six digits and
        // the build number, here 1.
        assertTrue(info.matches(".*\"timestampedVersion\":\"1\\.0-\\d{8}\\.\\d{6}-1\".*"), info);
    }

    @Test
    void theUnpackagerRefusesAnUnknownPackageFormatVersion() throws Exception {
        // Builds a package by hand whose manifest claims format 3, one above what package writes,
        // with an empty .artifacts entry. deploy must refuse it because of its version, with exit
        // code 2.
        final Manifest manifest = new Manifest();
        manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
        manifest.getMainAttributes().putValue("Package-Format-Version", "3");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "a.pkg")), manifest)) {
            jar.putNextEntry(new ZipEntry(".artifacts"));
        }
        assertEquals(2, deploy());
        assertTrue(err.toString().contains("has been created with a higher version"), err.toString());
    }
}
