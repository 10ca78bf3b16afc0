package com.sap.prd.base.io;

import java.io.OutputStream;

import org.apache.commons.io.output.CloseShieldOutputStream;

/**
 * Passes writes on to the wrapped stream; closing it leaves the wrapped stream open.
 */
public class UncloseableOutputStream extends CloseShieldOutputStream {

    /**
     * Closing this wrapper leaves out open for whoever owns it.
     */
    public UncloseableOutputStream(OutputStream out) {
        super(out);
    }
}
