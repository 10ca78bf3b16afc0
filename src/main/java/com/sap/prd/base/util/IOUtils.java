/*
 * Reads whole files or streams into strings, and closes streams while recording close failures
 * instead of throwing them.
 */
package com.sap.prd.base.util;

import com.google.common.io.Files;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class IOUtils {

    public static void closeQuietly(Closeable c) {
        try {
            // A close failure is recorded through ProblemHistory.problem and not propagated; a
            // null argument still throws NullPointerException.
            c.close();
        } catch (IOException e) {
            ProblemHistory.problem(e, "error closing stream %s", c);
        }
    }

    public static String toString(File file, String charset) throws IOException {
        // An unknown charset name makes Charset.forName throw an unchecked exception, not
        // IOException.
        return Files.toString(file, Charset.forName(charset));
    }

    public static String toString(File file, Charset charset) throws IOException {
        return Files.toString(file, charset);
    }

    public static String toString(InputStream is, Charset charset) throws IOException {
        return toString(new InputStreamReader(is, charset));
    }

    /**
     * Reads line by line and adds '\n' after each line, so CRLF and CR endings become LF and a
     * final newline is added: "a\r\nb" gives "a\nb\n". The reader is closed even when reading
     * fails.
     */
    public static String toString(InputStreamReader r) throws IOException {
        BufferedReader br = new BufferedReader(r);
        final StringBuilder sb = new StringBuilder();
        try {
            String l;
            while ((l = br.readLine()) != null) {
                sb.append(l);
                sb.append('\n');
            }
        } finally {
            closeQuietly(br);
        }
        return sb.toString();
    }

}
