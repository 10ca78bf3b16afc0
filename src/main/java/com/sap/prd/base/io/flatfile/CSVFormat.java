package com.sap.prd.base.io.flatfile;

import com.sap.prd.base.io.LineBreak;

/**
 * {@code CSVFormat} defines all formatting parameters for {@link CSVReader} and {@link CSVWriter} which are not related to the
 * underlying I/O. {@code CSVFormat} is mutable.
 *  
 * Formatting includes the
 * <ul>
 * <li>normalization of line breaks</li>
 * <li>behaviour of record separator character</li>
 * <li>record separator character</li>
 * <li>field separator character</li>
 * <li>escape character (used for escaping separators)</li>
 * <li>writing of header line (only used by {@link CSVWriter})</li>
 * </ul> 
 */
public final class CSVFormat {

    private boolean writeHeaderLine;
    private boolean trailingRecordSep;
    private char recordSep;
    private char fieldSep;
    private char escapeChar;
    private LineBreak lineBreak;

    /**
     * Initializes all formatting parameters with following default values:
     * <ul>
     * <li>{@link #setTrailingRecordSep(boolean) trailingRecordSep} = <code>true</code></li>
     * <li>{@link #setWriteHeaderLine(boolean) writeHeaderLine} = <code>true</code></li> 
     * <li>{@link #setRecordSep(char) recordSep} = &lt;n&gt;</li>
     * <li>{@link #setFieldSep(char) fieldSep} = <code>,</code></li>
     * <li>{@link #setEscapeChar(char) escapeChar} = <code>"</code></li>
     * <li>{@link #setLineBreak(LineBreak) lineBreak} = default of the operating system</li>
     * </ul>
     */
    public CSVFormat() {
        this.writeHeaderLine = true;
        this.trailingRecordSep = true;
        this.recordSep = '\n';
        this.fieldSep = ',';
        this.escapeChar = '"';
        // Only setLineBreak rejects null, so lineBreak stays non-null unless copied from an
        // instance that has it null.
        this.lineBreak = LineBreak.getDefault();
    }

    /**
     * Initializes all formatting parameters to the same values as in parameter <code>copyFrom</code>.
     * 
     * @param copyFrom
     *            the <code>CSVFormat</code> to copy from.
     * @throws NullPointerException
     *             if <code>copyFrom</code> is <code>null</code>.
     */
    public CSVFormat(CSVFormat copyFrom) {
        // Copies all six fields; a null copyFrom throws NullPointerException on the first getter.
        this.writeHeaderLine = copyFrom.isWriteHeaderLine();
        this.trailingRecordSep = copyFrom.isTrailingRecordSep();
        this.recordSep = copyFrom.getRecordSep();
        this.fieldSep = copyFrom.getFieldSep();
        this.escapeChar = copyFrom.getEscapeChar();
        this.lineBreak = copyFrom.getLineBreak();
    }

    /**
     * Gets if header line is written. Only used by {@link CSVWriter}!
     * 
     * @return the state of the header line setting
     */
    public boolean isWriteHeaderLine() {
        return writeHeaderLine;
    }

    /**
     * Sets if header line is to be written. Default is <code>true</code>. Only used by {@link CSVWriter}!
     * 
     * @param value
     *            the new state of the header line setting.
     */
    public CSVFormat setWriteHeaderLine(boolean value) {
        writeHeaderLine = value;
        return this;
    }

    /**
     * Gets the behaviour of the record separator charater: <code>true</code> = each record ends with a record separator,
     * <code>false</code> = records are separated by the record separator character.
     * 
     * @return <code>true</code> if each record ends with a record separator, otherwise <code>false</code> meaning that
     *         records are separated by the record separator character
     */
    public boolean isTrailingRecordSep() {
        return trailingRecordSep;
    }

    /**
     * Sets the behaviour of the record separator charater: <code>true</code> = each record ends with a record separator,
     * <code>false</code> = records are separated by the record separator character.
     * 
     * @param value
     *            <code>true</code> if each record ends with a record separator, otherwise <code>false</code> meaning
     *            that records are separated by the record separator character
     */
    public CSVFormat setTrailingRecordSep(boolean value) {
        trailingRecordSep = value;
        return this;
    }

    /**
     * Gets the record separator character.
     * 
     * @return the record separator character
     */
    public char getRecordSep() {
        return recordSep;
    }

    /**
     * Sets the record separator character.
     * 
     * @param recordSep
     *            the record separator character
     */
    public CSVFormat setRecordSep(char recordSep) {
        this.recordSep = recordSep;
        return this;
    }

    /**
     * Gets the field separator character.
     * 
     * @return the field separator character
     */
    public char getFieldSep() {
        return fieldSep;
    }

    /**
     * Sets the field separator character.
     * 
     * @param fieldSep
     *            the field separator character
     */
    public CSVFormat setFieldSep(char fieldSep) {
        this.fieldSep = fieldSep;
        return this;
    }

    /**
     * Gets the escape character.
     * 
     * @return the escape character
     */
    public char getEscapeChar() {
        return escapeChar;
    }

    /**
     * Sets the escape character.
     * 
     * @param escapeChar
     *            the escape character.
     */
    public CSVFormat setEscapeChar(char escapeChar) {
        this.escapeChar = escapeChar;
        return this;
    }

    /**
     * Gets the {@link LineBreak} which is used to normalize line breaks to.
     * 
     * @return the {@link LineBreak} which is used to normalize line breaks to
     */
    public LineBreak getLineBreak() {
        return lineBreak;
    }

    /**
     * Sets the {@link LineBreak} which is used to normalize line breaks to.
     * 
     * @param lineBreak
     *            the {@link LineBreak} to be used
     * @throws NullPointerException
     *             when lineBreak is <code>null</code>
     */
    public CSVFormat setLineBreak(LineBreak lineBreak) {
        if (lineBreak == null) {
            throw new NullPointerException();
        }
        // Changes affect only writers created afterwards, because CSVWriter copies the format on
        // construction.
        this.lineBreak = lineBreak;
        return this;
    }

    @Override
    /**
     * Returns a string representation of this CSV format.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WriteHeaderLine=").append(writeHeaderLine);
        sb.append(' ').append("TrailingRecordSep=").append(trailingRecordSep);
        // getNumericValue gives the digit value for digits and -1 for characters such as ',' or
        // '\n', so these fields do not show which character is used.
        sb.append(' ').append("RecordSep=").append(Character.getNumericValue(recordSep));
        sb.append(' ').append("FieldSep=").append(Character.getNumericValue(fieldSep));
        sb.append(' ').append("EscapeChar=").append(Character.getNumericValue(escapeChar));
        // Assumes lineBreak is non-null, unlike hashCode and equals, which allow null.
        sb.append(' ').append("LineBreak=").append(lineBreak.name());
        return sb.toString();
    }

    @Override
    /**
     * Returns the hash code for this CSV format.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Chars add as their int code; for the defaults '"' adds 34 and ',' adds 44 into the
        // 31-based running hash.
        result = prime * result + escapeChar;
        result = prime * result + fieldSep;
        result = prime * result + ((lineBreak == null) ? 0 : lineBreak.hashCode());
        result = prime * result + recordSep;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (trailingRecordSep ? 1231 : 1237);
        result = prime * result + (writeHeaderLine ? 1231 : 1237);
        return result;
    }

    @Override
    /**
     * Compares this CSV Format to another object for equality.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class check; the class is final, so no subclass can break symmetry.
        if (getClass() != obj.getClass())
            return false;
        CSVFormat other = (CSVFormat) obj;
        if (escapeChar != other.escapeChar)
            return false;
        if (fieldSep != other.fieldSep)
            return false;
        // Null-safe comparison that matches the null handling in hashCode.
        if (lineBreak == null) {
            if (other.lineBreak != null)
                return false;
        } else if (!lineBreak.equals(other.lineBreak))
            return false;
        if (recordSep != other.recordSep)
            return false;
        if (trailingRecordSep != other.trailingRecordSep)
            return false;
        if (writeHeaderLine != other.writeHeaderLine)
            return false;
        return true;
    }
}
