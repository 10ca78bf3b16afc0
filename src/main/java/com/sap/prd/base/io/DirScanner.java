package com.sap.prd.base.io;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Scanner class for directory structures. 
 * <p>
 * The resultset of an instance of this class is <b>not</b> connected or kept in sync 
 * with the underlying (real) filesystem. A result of a previous scan can change
 * while it is processed by clients (e.g. a file that is contained in the 
 * resultset is not there anymore).
 */
public class DirScanner {

    private File root;
    private String rootfolder;
    private boolean deepScan = true;

    /**
     * Wraps a FileFilter so the whole scan runs on FilenameFilter; the name it receives is the
     * path relative to the root, so this builds a File relative to the root directory.
     */
    private class FilterAdapter implements FilenameFilter {

        private FileFilter origFilter;

        FilterAdapter(FileFilter origFilter) {
            assert (origFilter != null);
            this.origFilter = origFilter;
        }

        public boolean accept(File dir, String name) {
            return this.origFilter.accept(new File(dir, name));
        }
    }

    /**
     * Filter implementation that matches all items with a specific suffix.
     * 
     * @see File#getName()
     */
    public static class SuffixFileFilter implements FileFilter {

        private String suffix;

        /**
         * Creates a <code>SuffixFileFilter</code> instance with a given
         * suffix to look for
         * 
         * @param suffix
         *            suffix to look for
         */
        public SuffixFileFilter(String suffix) {
            this.suffix = suffix;
        }

        public boolean accept(File pathname) {
            return pathname.isFile() && pathname.getName().endsWith(suffix);
        }
    }

    /**
     * Filter implementation that matches all items whose name matches a file
     * pattern
     * 
     * @see File#getName()
     */
    public static class PatternFileFilter implements FileFilter {

        private String pattern;

        /**
         * Creates a <code>PatternFileFilter</code> instance with a given
         * pattern to match
         * 
         * @param pattern
         *            the pattern to match; '*' matches any sequence of characters,
         *            '?' matches a single character and '\' escapes the following character
         */
        public PatternFileFilter(String pattern) {
            this.pattern = pattern;
        }

        public boolean accept(File pathname) {
            if (pathname.isFile()) {
                return matchSimplePattern(pathname.getName());
            } else {
                return false;
            }
        }

        /**
         * The pattern is matched against the whole name, not a part of it; for example "a*.txt"
         * matches "ab.txt" but not "ab.txt.bak".
         */
        private boolean matchSimplePattern(String str) {

            int pi = 0; /* pattern position */
            int si = 0; /* string position */

            int pn = pattern.length();
            int sn = str.length();

            int wildcard = -1; /* position of previous wildcard */
            int strpos = -1; /* curr string position back when wildcard was looked up */

            for (;;) {

                // Consecutive '*' characters are taken in one by one, and each resets the
                // backtrack point to just after itself.
                if (pi < pn && pattern.charAt(pi) == '*') {
                    pi++;
                    wildcard = pi;
                    strpos = si;
                    continue;
                }

                if (si == sn) {
                    // The string is used up, so the match succeeds only if the pattern is used up
                    // too; a trailing '*' has already been consumed above.
                    return pi == pn;
                }

                // A backslash escapes only when the next pattern character equals the current
                // string character; a lone trailing backslash never matches.
                if ((pi + 1) < pn && pattern.charAt(pi) == '\\'
                        && pattern.charAt(pi + 1) == str.charAt(si)) {
                    /* escaped char matches literally */
                    si++;
                    pi = pi + 2;
                    continue;
                }

                if (pi < pn
                        && pattern.charAt(pi) != '\\'
                        && (str.charAt(si) == pattern.charAt(pi) || pattern.charAt(pi) == '?')) {
                    si++;
                    pi++;
                    continue;
                }

                // backtrack
                if (wildcard < 0) {
                    return false;
                }
                // Backtracking moves the last '*' one more character forward and retries the rest
                // of the pattern from just after it.
                strpos++;
                si = strpos;
                pi = wildcard;
            }
        }
    }

    public DirScanner(File rootDir) {
        this.root = rootDir;
        this.rootfolder = rootDir.getAbsolutePath();
        if (rootDir.isDirectory()) {
            // A trailing separator is added only for an existing directory, so relative keys never
            // start with a separator.
            rootfolder += File.separatorChar;
        }
    }
    
    /**
     * Returns the deep scan property.
     * <p>
     * The default value is <b>true</b>.
     * @return property value (default: <b>true</b>)
     */
    public boolean isDeepScan ()
    {
        return deepScan;
    }

    /**
     * Modifies the deep scan property. See {@link #isDeepScan()} for
     * more information.
     * 
     * @param deepScan
     *            the new property value
     */
    public void setDeepScan (boolean deepScan)
    {
        this.deepScan = deepScan;
    }

    /**
     * Scans a directory tree for files with a given file extension.
     * 
     * @param rootDir
     *            the directory where scanning starts
     * @param suffix
     *            the suffix to look for
     * @return the result in the form "filepath => File"
     */
    public static Map<String, File> suffixScan(File rootDir, String suffix) {
        return scan(rootDir, new SuffixFileFilter(suffix));
    }

    /**
     * Scans a directory tree for files.
     * 
     * @param rootDir
     *            the directory where scanning starts
     * @param pattern
     *            the file pattern, see
     *            {@link PatternFileFilter#PatternFileFilter(String)}
     * @return the result in the form "filepath => File"
     */
    public static Map<String, File> patternScan(File rootDir, String pattern) {
        return scan(rootDir, new PatternFileFilter(pattern));
    }

    /**
     * Scans a directory tree for files.
     * 
     * @param rootDir
     *            the directory where scanning starts
     * @param filter
     *            the filter for iterating files
     * @return the result in the form "filepath => File"
     */
    public static Map<String, File> scan(File rootDir, FileFilter filter) {
        DirScanner instance = new DirScanner(rootDir);
        return instance.scan(filter);
    }

    /**
     * Scans a directory tree for files.
     * 
     * @param rootDir
     *            the directory where scanning starts
     * @param filter
     *            the filter for iterating files
     * @return the result in the form "filepath => File"
     */
    public static Map<String, File> scan(File rootDir, FilenameFilter filter) {
        DirScanner instance = new DirScanner(rootDir);
        return instance.scan(filter);
    }

    /**
     * Scans a directory tree.
     * 
     * @param filter
     *            the filter for iterating files
     * @return the result in the form "filepath => File"
     */
    public Map<String, File> scan(FilenameFilter filter) {

        Map<String, File> result = new HashMap<String, File>();
        Set<File> visited = new HashSet<File>();
        this.scan(result, visited, this.root, filter);
        return result;
    }

    /**
     * Scans a directory tree.
     * 
     * @param filter
     *            the filter for iterating files
     * @return the result in the form "filepath => File"
     */
    public Map<String, File> scan(FileFilter filter) {
        return this.scan(filter != null ? new FilterAdapter(filter) : null);
    }

    private void scan(Map<String, File> result, Set<File> visited, File f, FilenameFilter filter) {
        if (f.exists()) {
            String key = this.getRelativePath(f);
            // The root itself gets an empty key; the filter is called with the root directory and
            // this relative path, not the file's own parent.
            if (key != null && (filter == null || filter.accept(this.root, key))) {
                result.put(key, f);
            }
        }
        if (f.isDirectory() && (this.deepScan || f == this.root)) {
            // The visited set stops infinite recursion when a directory comes back through a link.
            File canon;
            try {
                canon = f.getCanonicalFile();
            } catch (IOException e) {
                canon = f.getAbsoluteFile();
            }
            if (visited.contains(canon)) {
                // directory already scanned
                return;
            }
            visited.add(canon);
            
            // listFiles() returns null on an I/O error or when access is denied, and that subtree
            // is then skipped.
            File[] files = f.listFiles();
            if (files == null) {
                // directory could not be listed
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                this.scan(result, visited, file, filter);
            }
        }
    }

    private String getRelativePath(File f) {

        String s = f.getAbsolutePath();
        if (s.startsWith(this.rootfolder)) {
            return s.substring(this.rootfolder.length());
        }

        String path = f.getName();
        // This fallback walks up the parents when the absolute path does not share the root
        // prefix; it returns null if the file is not under the root.
        while ((f = f.getParentFile()) != null) {
            if (f.equals(this.root)) {
                return path;
            }
            path = f.getName() + File.separator + path;
        }

        return null;
    }
}
