package com.sap.prd.base.io.filehandler;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Implementation of {@link IFileHandler} that calculates the digest of a file. The digest may be retrieved after file
 * handling has been completed.
 */
public final class DigestFileHandler extends FileHandlerBase {

    private byte[] result;
    private MessageDigest digest;

    /**
     * The given MessageDigest is used as is and reset on cleanup, so it should not be shared with
     * other users while the file is handled.
     */
    public DigestFileHandler(MessageDigest digest) {
        if (digest == null) {
            throw new NullPointerException();
        }
        this.digest = digest;
    }

    public DigestFileHandler(String algorithm) throws NoSuchAlgorithmException {
        if (algorithm == null) {
            throw new NullPointerException();
        }
        this.digest = MessageDigest.getInstance(algorithm);
    }

    @Override
    public void handleBytes(long startPos, ByteBuffer byteBuffer) throws Exception {
        // Consumes the buffer up to its limit, which leaves it empty as IFileHandler requires; the
        // executor clears the shared slice before the next handler sees it.
        digest.update(byteBuffer);
    }

    @Override
    public void handleEOF(long size) throws Exception {
        // digest() both finishes and resets the MessageDigest, so the result is only valid once;
        // later calls to handleBytes would fail with a null digest after cleanup.
        result = digest.digest();
        cleanup();
    }

    @Override
    public void handleAbort() {
        cleanup();
    }

    /**
     * Releases the digest after EOF or abort; calling it twice is harmless because of the null
     * check.
     */
    private void cleanup() {
        if (digest != null) {
            digest.reset();
        }
        digest = null;
    }

    /**
     * Returns the digest of the file. May only be called after file handling has been completed (that is, when
     * {@link #handleEOF(long)} has been called by the {@link FileHandlerExecutor} which is handling the
     * <code>DigestFileHandler</code>).
     * 
     * @return the digest of the file
     */
    public byte[] getResult() {
        // Null until handleEOF has run, and stays null after an abort.
        return result;
    }

}
