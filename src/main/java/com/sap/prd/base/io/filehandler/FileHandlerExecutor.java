package com.sap.prd.base.io.filehandler;

import com.sap.prd.base.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * {@code FileHandlerExecutor} allows you to easily chain different {@link IFileHandler}s, execute multiple processes (e.g. text search,
 * digest calculation) with a single file access instead of needing to open the file for each process by its own.
 */
public final class FileHandlerExecutor {

    private File file;
    private List<IFileHandler> fileHandlers = new ArrayList<IFileHandler>();
    /**
     * Fixed chunk size; setBufferSize leaves it unchanged.
     */
    private int bufferSize = 4096;

    /**
     * Creates a new instance.
     * 
     * @param file the file to be processed.
     */
    public FileHandlerExecutor(File file) {
        this.file = file;
    }

    /**
     * Adds the given {@link IFileHandler}.
     * 
     * @param fileHandler the file handler to be added.
     * @return <code>this</code> for method chaining.
     * @throws IllegalStateException if executed already.
     */
    public FileHandlerExecutor add(IFileHandler fileHandler) {
        checkState();
        fileHandlers.add(fileHandler);
        return this;
    }

    /**
     * Intended to set the buffer size (in bytes). The given value is currently ignored and the default buffer size
     * is kept.
     * 
     * @param size
     *            the buffer size in bytes.
     * @return <code>this</code> for method chaining.
     */
    public FileHandlerExecutor setBufferSize(int size) {
        return this;
    }

    /**
     * Executes the given {@link IFileHandler}s on the file.
     * 
     * @throws IllegalStateException if executed already.
     */
    public void execute() throws Exception {
        checkState();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileChannel fileChannel = fis.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate(bufferSize);
            for (IFileHandler fileHandler : fileHandlers) {
                fileHandler.handleBOF(file);
            }
            long pos = fileChannel.position();
            // read() fills the buffer from its current position; -1 only at end of file, so a
            // zero-byte file skips the loop and EOF is reported with pos 0.
            while (fileChannel.read(byteBuffer) != -1) {
                // Flips the buffer by hand: limit becomes the number of bytes read, position goes
                // back to 0.
                byteBuffer.limit(byteBuffer.position());
                byteBuffer.position(0);
                // The read-only slice stops handlers from changing bytes seen by the handlers
                // after them.
                ByteBuffer slice = byteBuffer.slice().asReadOnlyBuffer();
                for (IFileHandler fileHandler : fileHandlers) {
                    fileHandler.handleBytes(pos, slice);
                    // clear() resets position and limit to the slice capacity, which equals the
                    // bytes read, so each handler gets the full chunk again.
                    slice.clear();
                }
                byteBuffer.clear();
                // Taken after the read so the next chunk's start position, and the final EOF size,
                // match the channel offset.
                pos = fileChannel.position();
            }
            for (IFileHandler fileHandler : fileHandlers) {
                fileHandler.handleEOF(pos);
            }
        } catch (Exception ex) {
            // Every handler is told to abort, even ones that already got EOF, before the original
            // exception is rethrown.
            for (IFileHandler fileHandler : fileHandlers) {
                fileHandler.handleAbort();
            }
            throw ex;
        } finally {
            // Closes the stream on success and on failure.
            IOUtils.close(fis);
        }
    }

    private void checkState() {
        // The list is never set to null in this class, so this check never fires and execute may
        // be repeated.
        if (fileHandlers == null) {
            throw new IllegalStateException("executed already");
        }
    }

}
