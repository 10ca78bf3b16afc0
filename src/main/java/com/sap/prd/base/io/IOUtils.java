package com.sap.prd.base.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Stream, file and directory helpers shared by all tools.
 */
public class IOUtils {

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable c) {
        // An IOException from close() is swallowed.
        org.apache.commons.io.IOUtils.closeQuietly(c);
    }

    public static void closeQuietly(Closeable c) {
        // Same as close; kept for callers using the commons-io name.
        close(c);
    }

    public static void closeZipFile(ZipFile zip) {
        close(zip);
    }

    /**
     * Creates an empty temporary file in dir (the system's temporary folder for null); a null
     * prefix or suffix takes the defaults.
     */
    public static File createTempFile(File dir, String prefix, String suffix) throws IOException {
        if (dir != null) {
            createDirs(dir);
        }
        // File.createTempFile rejects prefixes shorter than three characters with
        // IllegalArgumentException. A null suffix becomes ".tmp".
        return File.createTempFile(prefix == null ? "tmp" : prefix, suffix, dir);
    }

    /**
     * Deletes a file or a directory with all its content; a missing file is ignored.
     */
    public static void delete(File file) throws IOException {
        if (file.exists()) {
            // forceDelete throws IOException when anything cannot be deleted; directories are
            // removed recursively.
            FileUtils.forceDelete(file);
        }
    }

    public static String toString(File file, Charset charset) throws IOException {
        // The whole file is read into memory.
        return FileUtils.readFileToString(file, charset);
    }

    /**
     * Copies the whole input to the output; neither stream is closed.
     */
    public static void toStream(OutputStream out, InputStream in) throws IOException {
        // copyLarge handles input over 2 GB; the byte count it returns is ignored.
        org.apache.commons.io.IOUtils.copyLarge(in, out);
    }

    public static void toStream(OutputStream out, File file) throws IOException {
        // The output stream is not closed.
        FileUtils.copyFile(file, out);
    }

    /**
     * Writes the input to the file, creating its parent folders; the input is not closed.
     */
    public static void toFile(File file, InputStream in) throws IOException {
        FileUtils.copyToFile(in, file);
    }

    /**
     * True when file lies below dir, after both paths are normalized.
     */
    public static boolean isParentDir(File dir, File file) throws IOException {
        String d = dir.getCanonicalPath();
        String f = file.getCanonicalPath();
        // Examples: dir "/a/b" and file "/a/b/x" give true. File "/a/bc/x" gives false because the
        // prefix is "/a/b/". A file equal to dir gives false.
        return f.startsWith(d.endsWith(File.separator) ? d : d + File.separator) && f.length() > d.length();
    }

    public static boolean isParentDirOrSame(File dir, File file) throws IOException {
        return dir.getCanonicalFile().equals(file.getCanonicalFile()) || isParentDir(dir, file);
    }

    public static void createDirs(File dir) throws IOException {
        // This does nothing when the directory exists and throws IOException when a plain file has
        // that name.
        FileUtils.forceMkdir(dir);
    }

    public static void createParentDirs(File file) throws IOException {
        FileUtils.forceMkdirParent(file);
    }
}
