package com.sap.prd.base.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * Formats like String.format; without arguments the text is returned unchanged, so a '%' in a
     * plain message does no harm.
     */
    public static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isBlank(String s) {
        // Blank also covers whitespace-only text, e.g. "  ".
        return s == null || s.trim().isEmpty();
    }
}
