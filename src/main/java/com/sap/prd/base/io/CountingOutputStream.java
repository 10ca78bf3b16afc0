package com.sap.prd.base.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that wraps another stream & counts the bytes that are written to it.
 */
public class CountingOutputStream extends FilterOutputStream {

    private long m_count;

    /**
     * Creates a new instance of this class.
     * 
     * @param out
     *            the output stream to be wrapped
     */
    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    /**
     * @return the current byte count
     */
    public long getCount() {
        return m_count;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {

        out.write(b, off, len);
        // The count grows only after the delegate write returns, so a failing write is not
        // counted.
        m_count += len;
    }

    @Override
    public void write(byte[] b) throws IOException {

        // This goes straight to the delegate instead of through the three-argument write, so each
        // byte is counted once.
        out.write(b);
        m_count += b.length;
    }

    @Override
    public void write(int b) throws IOException {

        out.write(b);
        m_count++;
    }
}
