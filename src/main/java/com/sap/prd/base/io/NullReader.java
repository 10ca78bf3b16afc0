package com.sap.prd.base.io;

import java.io.Reader;

/**
 * Reader without content.
 */
public class NullReader extends Reader {

    @Override
    public int read(char[] cbuf, int off, int len) {
        // Every read reports end of stream; no characters are ever delivered.
        return -1;
    }

    @Override
    public void close() {
        // nothing to close
    }
}
