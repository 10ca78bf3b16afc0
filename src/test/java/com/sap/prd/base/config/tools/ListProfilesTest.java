/*
 * Builds a two-level profile tree in a temp folder and runs ListProfiles.main on it with
 * System.out redirected into a buffer. It then checks the printed profiles for resolved values, a
 * self-reference and the JVM profile.
 */
package com.sap.prd.base.config.tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ListProfilesTest {

    static void write(Path file, String text) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes("ISO-8859-1"));
    }

    @Test
    void listsProfileOverTwoLevelsAndTheJavaVMMount(@TempDir Path root) throws IOException {
        write(root.resolve("top/.profile"), "configuration.nextlevel=../base/\n");
        // loop refers to itself, which the tool prints as a circular usage line marked with an
        // asterisk instead of failing.
        write(root.resolve("top/app/.profile"), "url=http://${/host}:${port}/shop\nloop=${loop}\n");
        write(root.resolve("base/.profile"), "host=build.local\n");
        write(root.resolve("base/app/.profile"), "port=8080\n");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(buf, true, "UTF-8"));
            ListProfiles.main("-r", root.resolve("top").toString(), "app", "java/vm");
        } finally {
            // Restored in finally, so a failing main cannot leave later output going into buf.
            System.setOut(out);
        }
        String text = buf.toString("UTF-8");
        assertTrue(text.contains("*** Profile: /app"), text);
        assertTrue(text.contains("  url  = http://build.local:8080/shop"), text);
        assertTrue(text.contains("  port = 8080"), text);
        assertTrue(text.contains("* loop = circular property usage in property /app/loop"), text);
        // java/vm has no file in the tree, yet its profile lists JVM properties such as
        // java.class.version.
        assertTrue(text.contains("*** Profile: /java/vm"), text);
        assertTrue(text.contains("java.class.version"), text);
    }
}
