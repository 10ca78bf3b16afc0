package com.sap.prd.base.io;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Locale;

/**
 * Utility methods regarding {@link Charset} processing.
 */
public final class CharsetUtils {

    /**
     * Maximum number of octets of the supported BOMs.
     */
    static final int BOM_MAXLEN = 4;

    /**
     * Looks for Byte Order Mark octet sequence at the beginning of an amount of data
     * and returns the proper encoding if found. This method will return <code>null</code>
     * if any other byte pattern is found or the data are shorter than 2 octets.
     * <p>
     * Supported encodings are:
     * <ul>
     * <li>UTF-8</li>
     * <li>UTF-16LE</li>
     * <li>UTF-16BE</li>
     * <li>UTF-32LE</li>
     * <li>UTF-32BE</li>
     * </ul>
     * 
     * @param data
     *            the input data
     * @return the charset encoding indicated by the BOM, or <code>null</code>
     * @throws UnsupportedCharsetException
     *             if the charset is not supported by this JVM instance
     */
    public static Charset parseBOM (byte[] data) throws UnsupportedCharsetException {
        // A null array throws NullPointerException here.
        if (data.length < 2) {
            // too short for any BOM
            return null;
        }

        switch (data[0]) {
        case (byte) 0xEF:
            if (data.length >= 3 && (data[1] == (byte) 0xBB) && (data[2] == (byte) 0xBF)) {
                return Charset.forName("UTF-8");
            }
            break;

        case (byte) 0xFF:
            // The UTF-32LE mark starts with the UTF-16LE mark, so the longer form must be tested
            // first; FF FE 00 00 yields UTF-32LE and FF FE 41 00 yields UTF-16LE.
            if (data[1] == (byte) 0xFE) {
                // A UTF-16LE text whose first character is U+0000 also begins FF FE 00 00 and is
                // reported as UTF-32LE.
                if (data.length >= 4 && data[2] == (byte) 0x00 && data[3] == (byte) 0x00) {
                    return Charset.forName("UTF-32LE");
                } else {
                    return Charset.forName("UTF-16LE");
                }
            }
            break;

        case (byte) 0xFE:
            if (data[1] == (byte) 0xFF) {
                return Charset.forName("UTF-16BE");
            }
            break;

        // UTF-32BE is the only supported mark that begins with a zero byte, and it needs all four
        // bytes to be present.
        case (byte) 0x00:
            if (data.length >= 4 && data[1] == (byte) 0x00 && data[2] == (byte) 0xFE && data[3] == (byte) 0xFF) {
                return Charset.forName("UTF-32BE");
            }
            break;

        default:
            break;
        }

        /* no BOM found */
        return null;
    }

    /**
     * Gets the BOM octets for the given encoding. If no BOM exists for that Charset
     * name the method returns <code>null</code>.
     * <p>
     * Supported encodings are:
     * <ul>
     * <li>UTF-8</li>
     * <li>UTF-16LE</li>
     * <li>UTF-16BE</li>
     * <li>UTF-32LE</li>
     * <li>UTF-32BE</li>
     * </ul>
     * 
     * @param encoding
     *            the encoding (e.g. "UTF-16BE"); its name is compared case-insensitively
     * @return the BOM octets, if any. The order of the octets in this array corresponds to the
     *         byte sequence in the stream
     * @throws NullPointerException
     *             if <code>encoding</code> == <code>null</code>
     */
    public static byte[] createBOM (Charset encoding) {
        if (encoding == null) {
            throw new NullPointerException ();
        }

        // The Locale is fixed so that upper-casing the name does not depend on the default locale.
        String encName = encoding.name().toUpperCase(Locale.ENGLISH);
        // Only the exact names are matched, so "UTF-16" or "UTF-32" without a byte order get no
        // BOM and return null.
        if ("UTF-8".equals(encName)) {
            return new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
        }

        if ("UTF-16BE".equals(encName)) {
            return new byte[] { (byte) 0xFE, (byte) 0xFF };
        }

        if ("UTF-16LE".equals(encName)) {
            return new byte[] { (byte) 0xFF, (byte) 0xFE };
        }

        if ("UTF-32BE".equals(encName)) {
            return new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0xFE, (byte) 0xFF };
        }

        if ("UTF-32LE".equals(encName)) {
            return new byte[] { (byte) 0xFF, (byte) 0xFE, (byte) 0x00, (byte) 0x00 };
        }

        /* otherwise: no BOM */
        return null;
    }

}
