/*
 * File system helpers for deleting, emptying, copying, comparing and creating directories, built
 * on GuavaIOUtils and Guava's Files. contentEquals compares trees recursively and prints the first
 * difference it finds to standard output. createDirectory creates missing parents recursively.
 */
package com.sap.prd.base.util;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static void deleteDirectory(File dir) {
        // A missing directory is accepted and left alone; only null or an existing non-directory
        // is rejected.
        if (dir == null || (dir.exists() && !dir.isDirectory())) {
            throw new IllegalArgumentException("directory expected: " + dir);
        }
        if (dir.exists()) {
            GuavaIOUtils.rmDir(dir);
        }
    }

    public static void cleanDirectory(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            throw new IllegalArgumentException("directory expected: " + dir);
        }
        // Removes the contents but keeps dir itself. Subdirectories go through deleteDirectory,
        // and the result of deleting a plain file is not checked.
        for (File f : dir.listFiles()) {
            if (f.isDirectory()) {
                deleteDirectory(f);
            } else {
                f.delete();
            }
        }
    }

    public static void copyDirectory(File src, File dst) {
        GuavaIOUtils.syncDirs(src, dst);
    }

    public static void touch(File file) throws IOException {
        Files.touch(file);
    }

    /**
     * Stops at the first difference. The innermost level prints MISSING or TYPE, and each
     * enclosing directory prints a DIFF line as the recursion returns.
     */
    public static boolean contentEquals(File f1, File f2) throws IOException {
        // exists
        if (!f1.exists() || !f2.exists()) {
            System.out.println("MISSING file: " + f1 + " <-> " + f2);
            return false;
        }

        // type
        if (f1.isDirectory() != f2.isDirectory()) {
            System.out.println("TYPE file: " + f1 + " <-> " + f2);
            return false;
        }

        if (f1.isDirectory()) {
            // This loop finds entries that exist only in f2. The next loop recurses into every
            // entry of f1, where the existence test catches entries that exist only in f1.
            for (File f : f2.listFiles()) {
                if (!new File(f1, f.getName()).exists()) {
                    System.out.println("MISSING file: " + new File(f1, f.getName()));
                    return false;
                }
            }
            for (File f : f1.listFiles()) {
                if (!contentEquals(f, new File(f2, f.getName()))) {
                    System.out.println("DIFF file: " + f + " <-> " + new File(f2, f.getName()));
                    return false;
                }
            }
        } else {
            // Plain files are compared byte for byte; modification times are ignored.
            if (!Files.equal(f1, f2)) {
                return false;
            }
        }

        return true;
    }

    public static void createDirectory(File dir) throws IOException {
        if (dir.isDirectory()) {
            return;
        }

        if (dir.exists()) {
            throw new IOException("'" + dir + "' is a file");
        }

        // A plain mkdir succeeds when the parent exists. Otherwise the canonical path, with .. and
        // links resolved, is used to create the parents recursively.
        if (dir.mkdir()) {
            return;
        }

        File canonFile = dir.getCanonicalFile();
        createDirectory(canonFile.getParentFile());
        // mkdir can still fail after the parents exist, for example for lack of permission, and
        // that failure becomes an IOException.
        if (!canonFile.mkdir()) {
            throw new IOException("cannot create directory '" + canonFile + "'");
        }
    }

    public static void copy(File from, File to, boolean preserveTimestamp) throws IOException {
        Files.copy(from, to);
        // The timestamp is set after the copy, because writing the file gives it a new
        // modification time.
        if (preserveTimestamp)
            to.setLastModified(from.lastModified());
    }

    /**
     * Unlike copyDirectory, a missing source is reported as IOException before GuavaIOUtils is
     * called.
     */
    public static void syncDirectory(File srcDir, File destDir) throws IOException {
        if (!srcDir.isDirectory()) {
            throw new IOException("source " + srcDir + " is no directory");
        }

        GuavaIOUtils.syncDirs(srcDir, destDir);
    }

}
