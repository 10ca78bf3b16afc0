package com.sap.prd.base.io;

import java.io.InputStream;

/**
 * Input stream without content.
 */
public class NullInputStream extends InputStream {

    @Override
    public int read() {
        // Every read reports end of stream, so a reader stops at once.
        return -1;
    }
}
