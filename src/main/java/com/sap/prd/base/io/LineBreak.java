package com.sap.prd.base.io;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum LineBreak {

    /** unix style linebreak */
    NL("\n"),
    /** classic mac style linebreak */
    CR("\r"),
    /** windows style linebreak */
    CRNL("\r\n");

    /**
     * "\r\n" must come first among the alternatives so that a Windows break counts as one break
     * instead of a CR followed by an NL.
     */
    private static final Pattern REGEXP_ANY_LINEBREAK = Pattern
    .compile("\r\n|\r|\n", Pattern.MULTILINE);


    private final String seq;

    private LineBreak (String seq) {
        this.seq = seq;
    }
    
    /**
     * Get the character sequence representing this enum entry
     * 
     * @return the character sequence
     */
    public String getSequence() {
        return seq;
    }

    /**
     * Tells whether any of the linebreaks ({@link LineBreak#NL}, {@link LineBreak#CR}, 
     * {@link LineBreak#CRNL}) is detected inside the given string.
     * 
     * @param s
     *            the string
     * @return <code>true</code> if any linebreak has been found in this string
     */
    public static boolean containsLineBreak (CharSequence s)
    {
        Matcher m = REGEXP_ANY_LINEBREAK.matcher (s);
        return m.find ();
    }

    /**
     * Normalizes the argument string to this linebreak mode.
     * 
     * @param s the string
     * @return the normalized string
     */
    public String normalize (CharSequence s)
    {
        Matcher m = REGEXP_ANY_LINEBREAK.matcher (s);
        // The replacement is quoted so that characters in the sequence are never read as group
        // references; for example "a\r\nb\rc" becomes "a\nb\nc" under NL.
        return m.replaceAll (Matcher.quoteReplacement (getSequence ()));
    }

    /**
     * Reads the system default line break sequence and returns the appropriate line break mode.
     * 
     * @return the identified line break mode
     * @see System#getProperty(String) 
     */
    public static LineBreak getDefault() {

        String def = System.getProperty ("line.separator");
        if ("\n".equals (def)) {
            return NL;
        } else if ("\r".equals (def)) {
            return CR;
        } else if ("\r\n".equals (def)) {
            return CRNL;
        } else {
            // Any other separator, including an unset property, is rejected and not mapped to a
            // default.
            throw new RuntimeException ("system-default line break sequence is not supported");
        }
    }
}
