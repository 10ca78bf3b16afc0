package com.sap.prd.base.io.flatfile;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.base.io.LineBreak;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

/**
 * {@code CSVWriter} writes CSVs (comma separated value files) to the given {@code Writer}.
 * <p>
 * It supports:
 * <ul>
 * <li>Negotiable style (parameters of {@link CSVFormat})
 * </ul>
 */
public final class CSVWriter implements Closeable, Flushable {

    private final Writer out;
    private final String[] columns;
    private final Options options;
    private final CSVFormat csvFormat;
    /**
     * Stays true until the first record or the header is attempted, and is cleared even if that
     * write fails, so the header is never retried.
     */
    private boolean isFirstWrite = true;

    /**
     * Initializes a {@code CSVWriter} instance.
     * 
     * @param out
     *            the {@code Writer} the CSV will be written to
     * @param columns
     *            column names of the CSV
     */
    public CSVWriter(Writer out, String[] columns) {
        this(out, columns, null, null);
    }

    /**
     * Initializes a {@code CSVWriter} instance with {@link Options} <code>options</code>.
     * 
     * @param out
     *            the {@code Writer} the CSV will be written to
     * @param columns
     *            column names of the CSV
     * @param options
     *            {@link Options}
     */
    public CSVWriter(Writer out, String[] columns, Options options) {
        this(out, columns, null, options);
    }

    /**
     * Initializes a {@code CSVWriter} instance with {@link CSVFormat} <code>csvFormat</code>.
     * 
     * @param out
     *            the {@code Writer} the CSV will be written to
     * @param columns
     *            column names of the CSV
     * @param csvFormat
     *            {@link CSVFormat}
     */
    public CSVWriter(Writer out, String[] columns, CSVFormat csvFormat) {
        this(out, columns, csvFormat, null);
    }

    /**
     * Initializes a {@code CSVWriter} instance with {@link CSVFormat} <code>csvFormat</code> and {@link Options}
     * <code>options</code>.
     * 
     * @param out
     *            the {@code Writer} the CSV will be written to
     * @param columns
     *            column names of the CSV
     * @param csvFormat
     *            {@link CSVFormat}
     * @param options
     *            {@link Options}
     */
    public CSVWriter(Writer out, String[] columns, CSVFormat csvFormat, Options options) {
        if (out == null) {
            throw new NullPointerException();
        }
        // A null columns array throws NullPointerException here through columns.length.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == null) {
                throw new NullPointerException();
            }
        }
        this.out = out;
        // Defensive copies of columns, options and format, so later changes by the caller do not
        // affect this writer.
        this.columns = new String[columns.length];
        System.arraycopy(columns, 0, this.columns, 0, columns.length);
        this.options = options != null ? new Options(options) : new Options();
        this.csvFormat = csvFormat != null ? new CSVFormat(csvFormat) : new CSVFormat();
    }

    /**
     * Gets the names of all columns of the CSV: one value per column.
     * The order of columns is fixed and corresponds to the order of record values in {@link #writeRecord(String[]) writeRecord},
     * {@link #writeRecords(Iterator) writeRecords(Iterator)} and {@link #writeRecords(String[]...) writeRecords(String[]...)}.
     * @return a copy of the column names of the CSV
     */
    public String[] getColumns() {
        // just to avoid external modifications of the columns array
        String[] ret = new String[columns.length];
        System.arraycopy(columns, 0, ret, 0, columns.length);
        return ret;
    }
    
    /**
     * Gets the {@link CSVFormat} of this CSV writer. It may be used to create a new CSV writer with the same CSV format.
     * 
     * @return the {@code CSVFormat}
     */
    public CSVFormat getCSVFormat() {
        return new CSVFormat(csvFormat);
    }

    /**
     * Gets the {@link Options} of this CSV writer. It may be used to create a new CSV writer with the same options.
     * 
     * @return the {@code Options}
     */
    public Options getOptions() {
        return new Options(options);
    }

    /**
     * Writes the header line to the CSV if all of the following conditions are true:
     * <ul>
     * <li>Nothing has been written to the CSV before using this writer.</li>
     * <li>The {@link Options#setAppendMode(boolean) append mode} of this writer is disabled.</li>
     * <li>{@link CSVFormat#setWriteHeaderLine(boolean) CSVFormat.writeHeaderLine} is enabled.</li>
     * </ul>
     * <p>
     * Usually it is not needed to call this method explicitly. It is called internally by
     * {@link #writeRecord(String[]) writeRecord}, {@link #writeRecords(Iterator) writeRecords} and {@link #flush()}.
     * 
     * @throws IOException
     *             if I/O fails
     * @see Options#setAppendMode(boolean)
     * @see CSVFormat#setWriteHeaderLine(boolean)
     */
    public void writeHeaderLine() throws IOException {
        // In append mode the file is assumed to hold a header already, so none is written.
        if (isFirstWrite && !options.isAppendMode()) {
            if (csvFormat.isWriteHeaderLine()) {
                doWriteRecord(columns);
            }
        }
    }

    /**
     * Writes one record into the CSV.
     * 
     * @param record
     *            the values of the new record. The length of <code>record</code> must be equal to the number of columns of the CVS.
     * @throws IllegalArgumentException
     *             if the record has incorrect number of fields.
     * @throws IOException
     *             if I/O has failed
     * @see #writeHeaderLine()
     */
    public void writeRecord(String[] record) throws IOException {
        // Checked before the header is written, so a wrong record length writes nothing at all.
        if (record.length != columns.length) {
            throw new IllegalArgumentException("record has incorrect number of fields");
        }
        writeHeaderLine();
        doWriteRecord(record);
    }

    /**
     * Writes multiple records into the CSV. Internally calls {@link #writeRecord(String[]) writeRecord} for each
     * {@code String} array from {@code recordIter}.
     * 
     * @param recordIter The records to write.
     * @throws IOException
     *             if I/O has failed
     * @see #writeRecord(String[])
     */
    public void writeRecords(Iterator<String[]> recordIter) throws IOException {
        while (recordIter.hasNext()) {
            writeRecord(recordIter.next());
        }
    }

    /**
     * Writes multiple records into the CSV. Internally calls {@link #writeRecord(String[]) writeRecord} for each record. 
     * 
     * @param records The records to write.
     * @throws IOException
     *             if I/O has failed
     * @see #writeRecord(String[])
     */
    public void writeRecords(String[]... records) throws IOException {
        for (String[] record : records) {
            writeRecord(record);
        }
    }

    private void doWriteRecord(String[] record) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            // With leading separators, a separator comes before every record except the very first
            // in a new file. In append mode the first record also gets one, to split it from the
            // existing content.
            if (!csvFormat.isTrailingRecordSep() && (!isFirstWrite || options.isAppendMode())) {
                // The separator goes through normalize, so a '\n' separator becomes the configured
                // line break, for example "\r\n".
                sb.append(csvFormat.getLineBreak().normalize(csvFormat.getRecordSep() + ""));
            }
            for (int i = 0; i < record.length; i++) {
                String field = record[i];
                if (i > 0) {
                    sb.append(csvFormat.getLineBreak().normalize(csvFormat.getFieldSep() + ""));
                }
                // A null field is written as an empty field, so it reads back the same as "".
                if (field != null) {
                    // Normalizes before escaping, so the check for line breaks sees the final form
                    // of the text.
                    sb.append(escape(csvFormat.getLineBreak().normalize(field)));
                }
            }
            if (csvFormat.isTrailingRecordSep()) {
                sb.append(csvFormat.getLineBreak().normalize(csvFormat.getRecordSep() + ""));
            }
            // The whole record is built first and then appended in one call, so a failure while
            // building writes nothing.
            out.append(sb);
        } finally {
            // Runs even if the append fails, so a later record is not treated as the first one.
            if (isFirstWrite) {
                isFirstWrite = false;
            }
        }
    }

    private String escape(String field) {
        // Quotes the field only when it contains a separator, the escape character or a line
        // break, so plain values stay unquoted.
        if (field.indexOf(csvFormat.getFieldSep()) != -1 
                || field.indexOf(csvFormat.getRecordSep()) != -1 
                || field.indexOf(csvFormat.getEscapeChar()) != -1 
                || LineBreak.containsLineBreak(field)) {
            // Doubles the escape character and wraps the whole field in it; with the defaults, a"b
            // becomes "a""b".
            field = csvFormat.getEscapeChar() + field.replace(csvFormat.getEscapeChar() + "", "" + csvFormat.getEscapeChar() + csvFormat.getEscapeChar()) + csvFormat.getEscapeChar();
        }
        return field;
    }

    @Override
    /**
     * Writes the header line (if not written so far), then flushes the underlying {@code Writer}.
     * 
     * @see #writeHeaderLine()
     */
    public void flush() throws IOException {
        // Writing the header here means a CSV with no records still gets its header line.
        writeHeaderLine();
        out.flush();
    }

    @Override
    /**
     * Writes the header line (if not written so far), then closes the underlying {@code Writer}.
     * 
     * @see #writeHeaderLine()
     */
    public void close() throws IOException {
        // If writing the header fails, the writer is still closed quietly and the original
        // exception is rethrown.
        try {
            writeHeaderLine();
        } catch(IOException ex) {
            IOUtils.close(out);
            throw ex;
        }
        out.close();
    }

    /**
     * {@code Options} defines runtime behaviour of {@link CSVWriter}. {@code Options} is mutable.
     * <p>
     * The following options exist:
     * <ul>
     * <li>{@link #setAppendMode(boolean) appendMode}</li>
     * </ul> 
     */
    public static final class Options {

        private boolean isAppendMode;
        /**
         * Included in equals and hashCode, so options that differ only in this value are not
         * equal.
         */
        private String testOption;

        /**
         * Initializes all optional parameters with following default values:
         * <ul>
         * <li>{@link #setAppendMode(boolean) isAppendMode} = <code>false</code></li>
         * </ul>
         */
        public Options() {
            isAppendMode = false;
            testOption = null;
        }

        /**
         * Initializes all optional parameters with values of parameter <code>copyFrom</code>.
         * 
         * @param copyFrom
         *            the {@link Options} to copy from.
         * @throws NullPointerException
         *             if <code>copyFrom</code> is <code>null</code>.
         */
        public Options(Options copyFrom) {
            this.isAppendMode = copyFrom.isAppendMode();
            this.testOption = copyFrom.getTestOption();
        }

        /**
         * Gets if append mode is enabled. This also means that no header line is written to the CSV file by
         * {@link CSVWriter#writeHeaderLine writeHeaderLine} even if {@link CSVFormat#isWriteHeaderLine writeHeaderLine} is
         * enabled. 
         * 
         * @return <code>true</code> if append mode is enabled
         */
        public boolean isAppendMode() {
            return isAppendMode;
        }

        /**
         * Sets if append mode is enabled. This also means that no header line is written to the CSV file by
         * {@link CSVWriter#writeHeaderLine writeHeaderLine} even if {@link CSVFormat#isWriteHeaderLine writeHeaderLine} is
         * enabled.
         * <p>
         * Default is <code>false</code>.
         * 
         * @param value
         *            the new value of append mode
         */
        public Options setAppendMode(boolean value) {
            isAppendMode = value;
            return this;
        }
        
        /**
         * This attribute shall be used for unit tests only.
         */
        String getTestOption() {
            return testOption;
        }

        /**
         * This attribute shall be used for unit tests only.
         */
        Options setTestOption(String value) {
            testOption = value;
            return this;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + (isAppendMode ? 1231 : 1237);
            result = prime * result + ((testOption == null) ? 0 : testOption.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            Options other = (Options) obj;
            if (isAppendMode != other.isAppendMode)
                return false;
            if (testOption == null) {
                if (other.testOption != null)
                    return false;
            } else if (!testOption.equals(other.testOption))
                return false;
            return true;
        }
    }

}
