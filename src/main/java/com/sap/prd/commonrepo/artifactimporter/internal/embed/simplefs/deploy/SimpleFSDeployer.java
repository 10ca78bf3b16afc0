/*
 * Deploys a resolved import mapping into local directories, then passes the mapping on through the
 * inherited process call. The constructor turns "root.<id>" config entries into a map from logical
 * root ids to directories. For each mapping, process resolves the destination against that map and
 * creates it. For each file descriptor it either copies the content or, for tar entries marked as
 * symbolic links, recreates the link with ln. On Unix, copied tar entries with any execute bit are
 * then made executable with chmod.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.deploy;

import com.google.common.base.Joiner;
import com.google.common.io.Files;
import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.io.NullInputStream;
import com.sap.prd.base.wiring.PipeProcessorSupport;
import com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.model.SimpleFSImportDestination;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportFileDescriptor;
import com.sap.prd.commonrepo.artifactimporter.internal.model.ResolvedImportMapping;
import com.sap.prd.commonrepo.artifactimporter.internal.util.tar.TarEntryFileAccessor;
import com.sap.prd.commonrepo.artifactmodel.core.FileAccessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.lang3.SystemUtils;
import org.codehaus.plexus.util.FileUtils;
import org.codehaus.plexus.util.cli.CommandLineException;
import org.codehaus.plexus.util.cli.CommandLineUtils;
import org.codehaus.plexus.util.cli.Commandline;
import org.codehaus.plexus.util.cli.StreamConsumer;

public class SimpleFSDeployer extends PipeProcessorSupport<ResolvedImportMapping> {

    /**
     * Echoes each line a child process prints to standard error; the chmod and ln calls pass it
     * for both stdout and stderr.
     */
    final static StreamConsumer stdErrStreamConsumer = new StreamConsumer() {
        @Override
        public void consumeLine(String line) {
            System.err.println(line);
        }
    };

    private final static String CFG_ROOT_PREFIX = "root.";

    /**
     * Maps a logical root id to its output directory; built once in the constructor and only read
     * by resolveLogicalRoot.
     */
    private Map<String, File> logicalRootToOutputMapping;

    public SimpleFSDeployer(Map<String, String> config) {

        if (config == null) {
            throw new NullPointerException();
        }

        this.logicalRootToOutputMapping = getRootMappingFromConfig(config);
    }

    /**
     * The rest of each "root." key, trimmed, becomes the root id: "root. repo " maps "repo" to new
     * File(value), while "root." alone gives an empty id and is skipped. Keys trimming to the same
     * id keep whichever entry the iteration visits last.
     */
    private Map<String, File> getRootMappingFromConfig(Map<String, String> config) {
        Map<String, File> rootMapping = new HashMap<String, File>();

        for (Map.Entry<String, String> me : config.entrySet()) {
            String key = me.getKey();
            String value = me.getValue();
            if (key.startsWith(CFG_ROOT_PREFIX)) {
                String rootId = key.substring(CFG_ROOT_PREFIX.length()).trim();
                if (rootId.length() > 0) {
                    rootMapping.put(rootId, new File(value));
                }
            }
        }
        return rootMapping;
    }

    @Override
    protected Iterable<ResolvedImportMapping> process(ResolvedImportMapping importMapping) throws Exception {

        // Any destination type other than SimpleFSImportDestination fails here with
        // ClassCastException, before anything is written.
        SimpleFSImportDestination destination = (SimpleFSImportDestination) importMapping.getImportDestination();
        File destDir = determineAndCreateDestinationDir(destination);

        for (ImportFileDescriptor ifd : importMapping.getImportFileDescriptions()) {

            // if the descriptor has a relative path, it is kept below the destination directory instead of using
            // only the file name
            String destFileStr = ifd.getRelativePath().isPresent()
                    ? Joiner.on('/').join(ifd.getRelativePath().get(),
                            ifd.getFileAccessor().getFileName()) : ifd.getFileAccessor().getFileName();
            File destFile = new File(destDir, destFileStr);
            // A path such as "../x" that the parent check refuses stops the whole mapping with an
            // exception; files already written for earlier descriptors stay on disk.
            if (!IOUtils.isParentDir(destDir, destFile)) {
                throw new RuntimeException("invalid relative path: directory traversal leaving destination directory: "
                        + destFileStr);
            }

            if (isSymbolicLink(ifd.getFileAccessor())) {
                if (!isSymlinkSupport()) {
                    // not throwing an exception here; the symbolic link is skipped and the remaining files are deployed
                    System.err
                            .println(String
                                    .format("[WARNING] Symbolic link found (%s). On current platform (%s) symbolic links cannot be created. The symbolic link will be ommitted.",
                                            destFile, System.getProperty("os.name")));
                    continue;
                }
                // The link target is validated against the destination-relative path before any
                // link is made; createSymbolicLink checks it again against the entry's own name
                // inside the tar.
                checkSelfContained(destFileStr, ((TarEntryFileAccessor) ifd.getFileAccessor()).getTarArchiveEntry()
                        .getLinkName());
                createSymbolicLink(ifd.getFileAccessor(), destFile);
            } else {
                copyToTarget(ifd.getFileAccessor(), destFile);
                setExecutableFlag(ifd.getFileAccessor(), destFile);
            }

        }

        // The mapping is passed to the inherited process only after all files are on disk, and
        // that call's result is returned.
        return super.process(importMapping);
    }

    /**
     * Link creation and permission changes both shell out to Unix commands, so both are enabled
     * only on Unix-like systems.
     */
    static boolean isSymlinkSupport() {
        return SystemUtils.IS_OS_UNIX;
    }

    static boolean isUnixPermissionSupport() {
        return SystemUtils.IS_OS_UNIX;
    }

    /**
     * Only tar entries carry a mode; other accessors leave the new file's default permissions
     * untouched.
     */
    private static void setExecutableFlag(FileAccessor accessor, File destFile) throws IOException {

        if (accessor instanceof TarEntryFileAccessor) {
            setExecutableFlag(((TarEntryFileAccessor) accessor).getTarArchiveEntry().getMode(), destFile);
        }

    }

    private static void setExecutableFlag(int fileMode, File destFile) {

        if (!isUnixPermissionSupport()) {
            return;
        }

        /*
         * If the executable bit is set for at least one of user, group or others, the file is made executable for
         * all.
         */
        if (hasExecutableFlagSetOnOneOfUserGroupOthers(fileMode)) {
            setExecutableFlag(destFile);
        }
    }

    private static void setExecutableFlag(File destFile) {
        // A nonzero chmod exit code becomes a SimpleFSDeployerException; a command that cannot be
        // started fails earlier with the RuntimeException from executeCommandLine.
        String[] cmd = new String[] { "chmod", "a+x", destFile.getAbsolutePath() };
        int returnCode = executeCommandLine(cmd, null, stdErrStreamConsumer, stdErrStreamConsumer);

        if (returnCode != 0) {
            throw new SimpleFSDeployerException(String.format("Cannot change file permissions. Command '%s' fails.",
                    Joiner.on(" ").join(cmd)));
        }
    }

    /**
     * The mask 0x49 is octal 0111, the execute bits of user (0100), group (010) and others (01).
     * For mode octal 0755 (0x1ED) the AND gives 0x49, so true; for octal 0644 (0x1A4) it gives 0,
     * so false.
     */
    static boolean hasExecutableFlagSetOnOneOfUserGroupOthers(int fileMode) {
        if ((fileMode & 0x49) != 0) {
            return true;
        }
        return false;
    }

    private void createSymbolicLink(FileAccessor fileAccessor, File destFile) throws IOException {

        if (!isSymlinkSupport()) {
            throw new RuntimeException(String.format(
                    "Symbolic links inside tar files are not supported on the current platform (%s).",
                    System.getProperty("os.name")));
        }

        TarEntryFileAccessor tarEntryFileAccessor = (TarEntryFileAccessor) fileAccessor;
        TarArchiveEntry tarArchiveEntry = tarEntryFileAccessor.getTarArchiveEntry();

        checkSelfContained(tarEntryFileAccessor.getTarArchiveEntry().getName(), tarEntryFileAccessor
                .getTarArchiveEntry().getLinkName());

        // ln -s fails when the destination already exists, so an earlier file at that path is
        // deleted first; a failed delete aborts with IOException.
        if (destFile.exists()) {
            if (!destFile.delete()) {
                throw new IOException(String.format(
                        "Cannot remove already existing file '%s' before creating a symbolic link at that location.",
                        destFile));
            }
        }
        Files.createParentDirs(destFile);

        // The tar entry's link target is passed to ln unchanged, so a relative target like
        // "../lib/a.so" resolves from the link's own directory.
        int returnCode = executeCommandLine(new String[] { "ln", "-s", tarArchiveEntry.getLinkName(),
                destFile.getPath() }, null, stdErrStreamConsumer, stdErrStreamConsumer);

        if (returnCode != 0) {
            throw new IOException(String.format("Cannot create symbolic link '%s' pointing to '%s'.", destFile,
                    tarArchiveEntry.getLinkName()));
        }
    }

    /*
     * Either the path starts with / or it is a windows style path like C:\
     */
    static boolean isAbsolute(String path) {
        // Matches a leading slash such as "/etc/x", or an uppercase drive letter followed by a
        // backslash such as "C:\x"; anything else counts as relative.
        return path.matches("^/.*|^[A-Z]:\\\\.*");
    }

    /**
     * Anchors the link's directory at "/" and resolves the target from there, so any ".." climbing
     * above that root makes normalization fail. Example: link "a/b/l" with target "../../x" gives
     * "/a/b/../../x", normalized to "/x" and accepted; target "../../../x" climbs past "/" and is
     * rejected. A link with no directory part is treated as sitting in the root.
     */
    static void checkSelfContained(String theLink, String theTarget) throws IOException {

        if (isAbsolute(theTarget)) {
            throw new SimpleFSDeployerException(String.format(
                    "Tar file not self contained: Absolute link detected: '%s', pointing to location '%s'.", theLink,
                    theTarget));
        }

        File directoryContainingTheLink = new File(theLink).getParentFile();
        if (directoryContainingTheLink == null) {
            directoryContainingTheLink = new File(".");
        }

        File absolutizedDirectoryContainingTheLink = directoryContainingTheLink.isAbsolute() ? directoryContainingTheLink
                : new File("/", directoryContainingTheLink.getPath());

        File absolutizedTargetOfSymbolicLink = new File(absolutizedDirectoryContainingTheLink, theTarget);

        /*
         * Backslashes are replaced by / before normalizing; a null result means the target leaves the root.
         */
        if (FileUtils.normalize(absolutizedTargetOfSymbolicLink.getPath().replaceAll("\\\\", "/")) == null) {
            throw new SimpleFSDeployerException(String.format(
                    "Tar file is not self contained: Symbolic link '%s' points to '%s' which is a location outside of tar.",
                    theLink, theTarget));
        }
    }

    private static boolean isSymbolicLink(FileAccessor fileAccessor) throws IOException {
        // Only tar entries can be symbolic links; every other accessor is copied as a regular
        // file.
        if (!(fileAccessor instanceof TarEntryFileAccessor)) {
            return false;
        }
        return ((TarEntryFileAccessor) fileAccessor).isSymbolicLink();
    }

    private void copyToTarget(FileAccessor source, File target) throws Exception {
        // Relative paths may name subdirectories that do not exist yet. Opening the stream
        // truncates any existing file, and the finally block closes it even when the copy fails.
        IOUtils.createParentDirs(target);
        FileOutputStream fos = new FileOutputStream(target);
        try {
            source.toStream(fos);
        } finally {
            IOUtils.close(fos);
        }
    }

    /**
     * A null sub path makes the root itself the destination. Otherwise the sub path is resolved
     * below the root and refused if the containment check fails; the directory is then created.
     */
    private final File determineAndCreateDestinationDir(SimpleFSImportDestination destination) throws Exception {
        File rootDir = resolveLogicalRoot(destination);
        String subPath = destination.getSubPath();
        File outputDir = subPath != null ? new File(rootDir, subPath) : rootDir;
        if (!IOUtils.isParentDirOrSame(rootDir, outputDir)) {
            throw new RuntimeException("invalid sub path: directory traversal leaving root directory: " + subPath);
        }
        IOUtils.createDirs(outputDir);
        return outputDir;

    }

    private final File resolveLogicalRoot(SimpleFSImportDestination importDestination) {
        String logicalRootStr = importDestination.getLocicalRootId();
        File rootDir = logicalRootToOutputMapping.get(logicalRootStr);
        if (rootDir == null) {
            throw new RuntimeException("logical root not defined: " + logicalRootStr);
        }
        return rootDir;
    }

    /**
     * Null input and consumers are replaced by an empty stream and a line-dropping consumer. A
     * CommandLineException becomes a RuntimeException naming the command, and the exit code is
     * returned for the caller to judge.
     */
    static int executeCommandLine(String[] args, InputStream in, StreamConsumer out, StreamConsumer err) {
        InputStream input = in;
        StreamConsumer nullStreamConsumer = new StreamConsumer() {
            @Override
            public void consumeLine(String line) {
            };
        };

        Commandline cl = new Commandline();
        cl.addArguments(args);

        if (out == null) {
            out = nullStreamConsumer;
        }

        if (err == null) {
            err = nullStreamConsumer;
        }

        if (input == null) {
            input = new NullInputStream();
        }

        int returnCode;
        try {
            returnCode = CommandLineUtils.executeCommandLine(cl, input, out, err);
        } catch (CommandLineException e) {
            throw new RuntimeException(String.format("Cannot execute command line '%s': %s.", Joiner.on(" ").join(args),
                    e.getMessage()), e);
        }
        return returnCode;
    }

}
