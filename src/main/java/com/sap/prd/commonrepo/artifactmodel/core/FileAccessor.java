package com.sap.prd.commonrepo.artifactmodel.core;

import java.io.File;
import java.io.OutputStream;

/**
 * {@link FileAccessor} is an abstract access to a file's physical content.
 */
public interface FileAccessor {

    /**
     * Returns a String that represents a file name, if possible undecorated with path information.
     */
    String getFileName();

    /**
     * Returns the exact size of the file in bytes, or {@code null} if no size information is available.
     */
    Long getSize();

    /**
     * Returns the file's last modified time in milliseconds since the epoch (00:00.00 UTC, January 1, 1970), or {@code null} if no time is available.
     */
    Long getModTime();

    /**
     * Sends this file's physical content to the given {@link OutputStream}.
     * 
     * @throws Exception
     *             if this {@link FileAccessor} fails to retrieve the content data
     */
    void toStream(OutputStream target) throws Exception;

    /**
     * Returns true if this {@link FileAccessor} can be called multiple times.
     */
    boolean isRepeatable();

    /**
     * Returns true if this {@link FileAccessor} represents a local file.
     */
    boolean isLocalFile();

    /**
     * If true is returned for {@link #isLocalFile()}, this method returns the corresponding {@link java.io.File}, otherwise null.
     */
    File getLocalFile();

}
