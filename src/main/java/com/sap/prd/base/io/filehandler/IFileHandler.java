package com.sap.prd.base.io.filehandler;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Strategy for single file access.
 */
public interface IFileHandler {

    /**
     * Begin of file.
     */
    void handleBOF(File file) throws Exception;

    /**
     * Bytes of file, called multiple times if file is larger than used bytes buffer.
     * Encoding information is not available because it depends on the byte ranges of the buffer.
     * 
     * @param startPos start position of byte buffer in file
     * @param byteBuffer bytes buffer that is empty after call.
     */
    void handleBytes(long startPos, ByteBuffer byteBuffer) throws Exception;

    /**
     * End of file.
     * 
     * @param size File size.
     */
    void handleEOF(long size) throws Exception;
    
    /**
     * Called on any exception while processing the file. Allows implementors to clean up any allocated resources.
     */
    void handleAbort();

}
