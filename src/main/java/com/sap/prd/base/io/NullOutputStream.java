package com.sap.prd.base.io;

/**
 * Output stream that discards everything written to it.
 */
public class NullOutputStream extends org.apache.commons.io.output.NullOutputStream {
}
