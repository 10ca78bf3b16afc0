/*
 * Runs CredentialTool.main against a store in a temp folder that is prepared and read back through
 * the ProdPassAccess API. Each test compares what the tool prints or stores.
 */
package com.sap.prd.base.context.credentials.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.prd.access.credentials.api.BasicCredential;
import com.sap.prd.access.credentials.api.ProdPassAccess;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CredentialToolTest {

    @TempDir
    File dir;

    ProdPassAccess store;

    @BeforeEach
    void setUp() throws Exception {
        // Each test gets a new store with a master file, and the tool is pointed at the same
        // folder with -d.
        store = new ProdPassAccess(dir);
        store.createMasterFile("master");
    }

    static String run(String... args) {
        PrintStream old = System.out;
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        try {
            CredentialTool.main(args);
        } finally {
            System.setOut(old);
        }
        return o.toString();
    }

    @Test
    void listsUserAndPassword() throws Exception {
        store.setCredential("repo", new BasicCredential("alice", "s3cret"));
        // Each listed key prints a block of lines, and an unknown key prints a single not-found
        // line, with %n as the line separator.
        assertEquals(String.format("key: repo%n  user: alice%n  password: s3cret%n  key other not found%n"),
                run("-d", dir.getPath(), "repo", "other"));
    }

    @Test
    void setsUserAndPassword() throws Exception {
        run("-d", dir.getPath(), "-u", "alice", "-p", "s3cret", "repo");
        assertEquals(new BasicCredential("alice", "s3cret"), store.getCredential("repo"));
        // Passing only -p replaces the password and keeps the stored user alice.
        run("-d", dir.getPath(), "-p", "new", "repo");
        assertEquals(new BasicCredential("alice", "new"), store.getCredential("repo"));
    }

}
