package com.sap.prd.base.io;

import java.io.IOException;
import java.io.Reader;

/**
 * Utility class: reads character data from {@link CharSequence} data
 * (e.g. a {@link String}).
 */
public class CharSequenceReader extends Reader {

    private CharSequence seq;
    private int pos = 0;

    /**
     * Creates an instance of this class.
     * 
     * @param seq
     *            the data to be read
     * @throws NullPointerException
     *             if <code>seq</code> == <code>null</code>
     */
    public CharSequenceReader(CharSequence seq) {
        if (seq == null) {
            throw new NullPointerException();
        }
        this.seq = seq;
    }

    /**
     * Creates an instance of this class.
     * 
     * @param seq
     *            data containing the data to be read
     * @param start
     *            index of the first item to be read
     * @param end
     *            (non inclusive) index of the last item to be read
     * 
     * @throws NullPointerException
     *             if <code>seq</code> == <code>null</code>
     * @throws IndexOutOfBoundsException
     *             if (<code>start</code> < 0) || (<code>end</code> < 0) ||
     *             (<code>end</code> > <code>seq.length</code>) || (
     *             <code>start</code> > <code>end</code>)
     */
    public CharSequenceReader(CharSequence seq, int start, int end) {
        if (seq == null) {
            throw new NullPointerException();
        }
        // The range is checked by subSequence, which throws IndexOutOfBoundsException for bad
        // bounds; for example start 2 and end 5 on "abcdefg" reads "cde".
        this.seq = seq.subSequence(start, end);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {

        // A null sequence marks the reader as closed, since close() clears it.
        if (seq == null) {
            throw new IOException("reader is closed already");
        }

        int remaining = seq.length() - pos;
        // Returning -1 only when nothing is left means a len of 0 returns 0 until the end is
        // reached.
        if (remaining == 0) {
            return -1;
        }

        // The count never goes past the remaining characters; no bounds check is made on cbuf, off
        // or len before copying.
        int numRead = Math.min(remaining, len);
        for (int i = 0; i < numRead; i++) {
            cbuf[off + i] = seq.charAt(pos++);
        }

        return numRead;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
        // Closing can be repeated without error; any later read throws an IOException.
        seq = null;
    }
}
