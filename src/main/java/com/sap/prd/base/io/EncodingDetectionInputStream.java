package com.sap.prd.base.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;

/**
 * Input stream taking care of character encoding detection by means of character encoding signatures like 
 * Byte Order Mark (BOM).
 * <p>
 * The bytes read for detection are pushed back, so the stream still starts at its beginning.
 */
public class EncodingDetectionInputStream
    extends PushbackInputStream {

    private final Charset defaultEncoding;

    private Charset encoding;
    private Boolean isDetected;
    
    /**
     * Creates a new instance of this class. 
     * <p>
     * If the stream starts with a byte order mark (BOM) then the encoding is detected 
     * and {@link #isDetected()} will be <code>true</code>. Otherwise {@link #isDetected()} 
     * will be <code>false</code>.
     * 
     * @param in the inputstream that potentially starts with a character encoding signature like a BOM
     * @param defaultEncoding the character encoding to be used if no encoding signature could be found 
     */
    public EncodingDetectionInputStream (InputStream in, Charset defaultEncoding)
    {
        // The pushback buffer must hold the longest BOM, or the unread() in detect() would
        // overflow.
        super (in, CharsetUtils.BOM_MAXLEN);
        if (defaultEncoding == null)
        {
            throw new NullPointerException ();
        }
        this.defaultEncoding = defaultEncoding;
    }

    /**
     * Check if BOM was found at beginning of stream and {@link #getEncoding()} will return the encoding.
     * 
     * @return <code>true</code> if BOM was found (i.e. {@link #getEncoding()} will return 
     * the encoding) 
     */
    public boolean isDetected () throws IOException {
        detect();
        // detect() is lazy, so the first call to isDetected() or getEncoding() reads ahead, and it
        // must come before any other read if the BOM is to be seen.
        return isDetected.booleanValue();
    }

    /**
     * Get the encoding. {@link #isDetected()} supplies information whether
     * the encoding could be autodetected by means of a character encoding signature like a BOM. 
     * 
     * @return the detected encoding, otherwise the default encoding
     * 
     */
    public Charset getEncoding () throws IOException {
        detect();
        return isDetected.booleanValue() ? encoding : defaultEncoding;
    }
    
    private void detect() throws IOException {
        
        if (isDetected != null) {
            return;
        }
        
        byte[] bom = new byte[CharsetUtils.BOM_MAXLEN];
        
        // A single read() may return fewer than four bytes even when more data follow; unfilled
        // slots stay zero.
        int len = read (bom);
        if (len > 0) {
            // Pushing back every byte that was read leaves the BOM in the stream; callers must
            // skip it themselves.
            unread (bom, 0, len);
        }
        
        // The whole four-byte array is parsed whatever len was, so a short stream is judged partly
        // on zero fill bytes.
        encoding = CharsetUtils.parseBOM (bom);
        isDetected = (encoding != null);
    }    
}
