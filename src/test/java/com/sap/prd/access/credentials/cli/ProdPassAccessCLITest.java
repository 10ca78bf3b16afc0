/*
 * Drives the credential command line end to end through execute, capturing its out text, err text
 * and return code for each call. Most tests point it at a store in a temp folder with
 * --credentials-root. The rest either pass explicit master and credentials files or use the
 * default store, which setUp redirects through the prodpassaccess.local.dir property. Return codes
 * checked here are 0 for success, 2 for a missing value or a lone file option, and 3 when a master
 * file already exists.
 */
package com.sap.prd.access.credentials.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProdPassAccessCLITest {

    /**
     * JUnit makes a new temp folder for each test, so stores from one test never reach another.
     */
    @TempDir
    Path dir;

    /**
     * out and err hold the trimmed output of the latest run only.
     */
    String root;
    String out;
    String err;

    @BeforeEach
    void setUp() {
        root = dir.resolve("store").toString();
        // the default store: never the real user home
        System.setProperty("prodpassaccess.local.dir", dir.resolve("local").toString());
    }

    @AfterEach
    void tearDown() {
        // Both properties are process-wide, so they are cleared to keep them from reaching later
        // tests.
        System.clearProperty("prodpassaccess.local.dir");
        System.clearProperty("prodpassaccess.network.dir");
    }

    int run(String... args) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ByteArrayOutputStream e = new ByteArrayOutputStream();
        ProdPassAccessCLI cli = new ProdPassAccessCLI();
        // Autoflushing print streams make the captured bytes complete once execute returns.
        cli.setOut(new PrintStream(o, true));
        cli.setErr(new PrintStream(e, true));
        int rc = cli.execute(args);
        out = o.toString().trim();
        err = e.toString().trim();
        return rc;
    }

    int inRoot(String... args) {
        // Puts the root option first. For example, inRoot("get", "repo", "user") runs
        // --credentials-root <root> get repo user.
        String[] all = new String[args.length + 2];
        all[0] = "--credentials-root";
        all[1] = root;
        System.arraycopy(args, 0, all, 2, args.length);
        return run(all);
    }

    String credentials() throws IOException {
        // Reads the raw file, so tests can check what was stored on disk rather than what get
        // returns.
        return new String(Files.readAllBytes(new File(root, "credentials.properties").toPath()), StandardCharsets.ISO_8859_1);
    }

    void writeCredentials(String text) throws IOException {
        Files.write(new File(root, "credentials.properties").toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    void version() {
        assertEquals(0, run("--version"));
        assertTrue(out.matches("\\d+\\.\\d+.*"), out);
    }

    @Test
    void generateMaster() {
        assertEquals(0, inRoot("generate-master", "auto"));
        assertTrue(new File(root, "master.xml").isFile());
    }

    @Test
    void setStoresPasswordEncrypted() throws IOException {
        inRoot("generate-master", "auto");
        assertEquals(0, inRoot("set", "repo", "userpassword", "alice", "s3cret"));
        String text = credentials();
        assertTrue(text.contains("repo.user=alice"), text);
        // A stored password starts with an opening brace, and the plain text must not appear
        // anywhere in the file.
        assertTrue(text.contains("repo.password={"), text);
        assertFalse(text.contains("s3cret"), text);
    }

    @Test
    void getUserAndPassword() {
        inRoot("generate-master", "auto");
        inRoot("set", "repo", "userpassword", "alice", "s3cret");
        assertEquals(0, inRoot("get", "repo", "user"));
        assertEquals("alice", out);
        assertEquals(0, inRoot("get", "repo", "password"));
        assertEquals("s3cret", out);
        assertEquals(2, inRoot("get", "other", "user"));
        assertEquals("No user defined for purpose \"other\".", err);
    }

    @Test
    void getSshKeyFiles() throws IOException {
        inRoot("generate-master", "auto");
        // The file entries hold names relative to the root. get returns absolute paths for the
        // _file fields and the file contents for the _content fields.
        Files.write(new File(root, "id").toPath(), "PRIVATE".getBytes());
        Files.write(new File(root, "id.pub").toPath(), "PUBLIC".getBytes());
        writeCredentials("git.ssh_privatekey_file=id\ngit.ssh_publickey_file=id.pub\n");
        assertEquals(0, inRoot("get", "git", "ssh_privatekey_file"));
        assertEquals(new File(root, "id").getAbsolutePath(), out);
        assertEquals(0, inRoot("get", "git", "ssh_publickey_file"));
        assertEquals(new File(root, "id.pub").getAbsolutePath(), out);
        assertEquals(0, inRoot("get", "git", "ssh_privatekey_content"));
        assertEquals("PRIVATE", out);
        assertEquals(0, inRoot("get", "git", "ssh_publickey_content"));
        assertEquals("PUBLIC", out);
    }

    @Test
    void plainPasswordIsEncryptedOnNextRead() throws IOException {
        inRoot("generate-master", "auto");
        // The password is written unencrypted by hand. The first get returns it and leaves it
        // stored in the brace form, and the second get reads that form back.
        writeCredentials("repo.user=alice\nrepo.password=plain\n");
        assertEquals(0, inRoot("get", "repo", "password"));
        assertEquals("plain", out);
        assertTrue(credentials().contains("repo.password={"), credentials());
        assertEquals(0, inRoot("get", "repo", "password"));
        assertEquals("plain", out);
    }

    @Test
    void fileOptionsBothOrNeither() {
        String master = new File(root, "m.xml").getPath();
        String creds = new File(root, "c.properties").getPath();
        // Either file option given alone is rejected with 2.
        assertEquals(2, run("--master-file", master, "get", "repo", "user"));
        assertEquals(2, run("--credentials-file", creds, "get", "repo", "user"));
        assertEquals(0, run("--master-file", master, "--credentials-file", creds, "generate-master", "auto"));
        assertEquals(0, run("--master-file", master, "--credentials-file", creds, "set", "repo", "user", "bob"));
        assertEquals(0, run("--master-file", master, "--credentials-file", creds, "get", "repo", "user"));
        assertEquals("bob", out);
        // neither: the default store
        assertEquals(0, run("generate-master", "auto"));
        // The default store under dir/local got the master file. It holds no repo user, so the
        // following get returns 2.
        assertTrue(dir.resolve("local").resolve("master.xml").toFile().isFile());
        assertEquals(2, run("get", "repo", "user"));
    }

    @Test
    void defaultStoreCachesNetworkFolder() {
        File network = dir.resolve("network").toFile();
        network.mkdir();
        // With a network folder set, generate and set write both files there. A later get also
        // leaves a credentials copy in the local folder.
        System.setProperty("prodpassaccess.network.dir", network.getPath());
        assertEquals(0, run("generate-master", "auto"));
        assertEquals(0, run("set", "repo", "userpassword", "alice", "s3cret"));
        assertTrue(new File(network, "master.xml").isFile() && new File(network, "credentials.properties").isFile());
        assertEquals(0, run("get", "repo", "password"));
        assertEquals("s3cret", out);
        assertTrue(dir.resolve("local").resolve("credentials.properties").toFile().isFile());
    }

    @Test
    void valueLeftOffClearsField() {
        inRoot("generate-master", "auto");
        inRoot("set", "repo", "userpassword", "alice", "s3cret");
        // Leaving off the value clears only that field, so the user stays. Setting userpassword
        // with only a user clears the password as well.
        assertEquals(0, inRoot("set", "repo", "password"));
        assertEquals(2, inRoot("get", "repo", "password"));
        assertEquals(0, inRoot("get", "repo", "user"));
        assertEquals("alice", out);
        assertEquals(0, inRoot("set", "repo", "userpassword", "bob"));
        assertEquals(0, inRoot("get", "repo", "user"));
        assertEquals("bob", out);
        assertEquals(2, inRoot("get", "repo", "password"));
    }

    @Test
    void sshPurposeKeepsKeyFiles() throws IOException {
        inRoot("generate-master", "auto");
        // Setting user and password for a purpose that has key file entries must keep those
        // entries, which are checked as exact text.
        writeCredentials("git.ssh_privatekey_file=id\ngit.ssh_publickey_file=id.pub\n");
        assertEquals(0, inRoot("set", "git", "user", "bob"));
        assertEquals(0, inRoot("set", "git", "password", "keypw"));
        String text = credentials();
        assertTrue(text.contains("git.ssh_privatekey_file=id\n") && text.contains("git.ssh_publickey_file=id.pub"), text);
        assertEquals(0, inRoot("get", "git", "password"));
        assertEquals("keypw", out);
    }

    @Test
    void generateMasterRefusesWhenMasterExists() throws IOException {
        assertEquals(0, inRoot("generate-master", "auto"));
        byte[] master = Files.readAllBytes(new File(root, "master.xml").toPath());
        // A second generate returns 3, reports the conflict and leaves the master bytes as they
        // were.
        assertEquals(3, inRoot("generate-master", "auto"));
        assertTrue(err.contains("Master file already exists"), err);
        assertEquals(new String(master), new String(Files.readAllBytes(new File(root, "master.xml").toPath())));
    }

}
