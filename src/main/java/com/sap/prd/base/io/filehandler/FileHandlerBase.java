package com.sap.prd.base.io.filehandler;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Default implementation for {@link IFileHandler}, implementing the interface methods with empty bodies. Subclasses
 * may only need to override the methods they are interested in to implement their custom file handlers.
 */
public abstract class FileHandlerBase implements IFileHandler {

    /**
     * Set on handleBOF, so subclasses can only rely on it from that call onward.
     */
    protected File file;

    @Override
    public void handleBOF(File file) throws Exception {
       // Subclasses overriding this must call super to keep the file field set.
       this.file = file; 
    }

    @Override
    public void handleBytes(long startPos, ByteBuffer byteBuffer) throws Exception {
    }

    @Override
    public void handleEOF(long size) throws Exception {
    }

    @Override
    public void handleAbort() {
    }

}
