/*
 * Converts between Date values and two text forms: a compact yyyyMMdd.HHmmss form and an ISO
 * 8601-style form with a numeric zone offset. Wall-clock fields are always read or written in UTC.
 * Each method builds its own SimpleDateFormat, so no formatter state is shared between calls or
 * threads.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimestampUtils {
    private static final String TIME_ZONE_UTC = "UTC";
    private static final String DATEFORMAT_MAVEN = "yyyyMMdd.HHmmss";
    private static final String DATEFORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZ";
    
    /**
     * Text that does not start with the pattern fails with a RuntimeException wrapping the checked
     * ParseException. Runtime errors, such as a NullPointerException for null input, pass through
     * unwrapped.
     */
    public static Date parseMavenSnapshotStr(String rawDateStr) {
        SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT_MAVEN);
        df.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        try {
            return df.parse(rawDateStr);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public static String toMavenSnapshotStr(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT_MAVEN);
        df.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        return df.format(date);
    }

    public static Date parseISO_8601_Str(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT_ISO8601);
        df.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        try {
            return df.parse(dateStr);
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The Z pattern letter with a UTC zone always writes the offset as +0000.
     */
    public static String toISO_8601_Str(Date date) {
        SimpleDateFormat df = new SimpleDateFormat(DATEFORMAT_ISO8601);
        df.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        return df.format(date);
    }

    /**
     * Guava Function adapters let the parsers be used inside FluentIterable transforms. Parse
     * failures surface from apply as RuntimeException.
     */
    public static final Function<String, Date> parseISO_8601_Str = new Function<String, Date>() {
        @Override
        public Date apply(String input) {
            return parseISO_8601_Str(input);
        }
    };

    public static final Function<String, Date> parseMavenSnapshotStr = new Function<String, Date>() {
        @Override
        public Date apply(String input) {
            return parseMavenSnapshotStr(input);
        }
    };
}
