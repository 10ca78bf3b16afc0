/*
 * Static argument checks that return the checked value, so they can be used inline in assignments
 * and calls. The notNull methods throw NullPointerException, and the notEmpty and nullOrNotBlank
 * methods throw IllegalArgumentException. Each has a bare form and a form that takes a
 * String.format pattern and arguments, which are formatted only when the check fails. Overloads
 * accept a plain value, a Supplier or an AbstractHolder, and the assert methods check without
 * returning anything.
 */
package com.sap.prd.base.util;

import com.google.common.base.Strings;

public class Check {

    public static <T> T notNull(T o) {
        if (o == null) {
            throw new NullPointerException();
        }
        return o;
    }

    public static <T> T notNull(T o, String format, Object... args) {
        if (o == null) {
            throw new NullPointerException(String.format(format, args));
        }
        return o;
    }

    /**
     * get() is called once for the test and again for the result, so the supplier must return the
     * same value on both calls.
     */
    public static <T> T notNull(Supplier<? extends T> o) {
        if (o == null) {
            throw new NullPointerException();
        }
        if (o.get() == null) {
            throw new NullPointerException();
        }
        return o.get();
    }

    public static <T> T notNull(Supplier<? extends T> o, String format, Object... args) {
        if (o == null) {
            throw new NullPointerException(String.format(format, args));
        }
        if (o.get() == null) {
            throw new NullPointerException(String.format(format, args));
        }
        return o.get();
    }

    /**
     * The holder itself is not checked; a null holder fails with NullPointerException from
     * isAbsent.
     */
    public static <T> T notNull(AbstractHolder<? extends T> o) {
        if (o.isAbsent()) {
            throw new NullPointerException();
        }
        return o.get();
    }

    public static <T> T notNull(AbstractHolder<? extends T> o, String format, Object... args) {
        if (o.isAbsent()) {
            throw new NullPointerException(String.format(format, args));
        }
        return o.get();
    }

    public static String notEmpty(String o) {
        if (Strings.isNullOrEmpty(o)) {
            throw new IllegalArgumentException();
        }
        return o;
    }

    public static String notEmpty(String o, String format, Object... args) {
        if (Strings.isNullOrEmpty(o)) {
            throw new IllegalArgumentException(String.format(format, args));
        }
        return o;
    }

    public static String notEmpty(Supplier<String> o) {
        if (Strings.isNullOrEmpty(o.get())) {
            throw new IllegalArgumentException();
        }
        return o.get();
    }

    public static String notEmpty(Supplier<String> o, String format, Object... args) {
        if (Strings.isNullOrEmpty(o.get())) {
            throw new IllegalArgumentException(String.format(format, args));
        }
        return o.get();
    }

    /**
     * Rejects both an empty holder and a holder containing "".
     */
    public static String notEmpty(AbstractHolder<String> o) {
        if (o.isAbsent() || Strings.isNullOrEmpty(o.get())) {
            throw new IllegalArgumentException();
        }
        return o.get();
    }

    public static String notEmpty(AbstractHolder<String> o, String format, Object... args) {
        if (o.isAbsent() || Strings.isNullOrEmpty(o.get())) {
            throw new IllegalArgumentException(String.format(format, args));
        }
        return o.get();
    }

    /**
     * null passes and only "" is rejected; a whitespace string such as " " is returned, because
     * isNullOrEmpty does not trim.
     */
    public static String nullOrNotBlank(String o) {
        if (o != null && Strings.isNullOrEmpty(o)) {
            throw new IllegalArgumentException();
        }
        return o;
    }

    public static String nullOrNotBlank(String o, String format, Object... args) {
        if (o != null && Strings.isNullOrEmpty(o)) {
            throw new IllegalArgumentException(String.format(format, args));
        }
        return o;
    }

    /**
     * Returns null for an empty holder; only a holder containing "" fails.
     */
    public static String nullOrNotBlank(AbstractHolder<String> o) {
        if (o.isPresent() && Strings.isNullOrEmpty(o.get())) {
            throw new IllegalArgumentException();
        }
        return o.get();
    }

    public static String nullOrNotBlank(AbstractHolder<String> o, String format, Object... args) {
        if (o.isPresent() && Strings.isNullOrEmpty(o.get())) {
            throw new IllegalArgumentException(String.format(format, args));
        }
        return o.get();
    }

    /**
     * Unlike notNull, a null value here raises IllegalArgumentException, and nothing is returned.
     */
    public static void assertNotNull(Object o) {
        if (o == null) {
            throw new IllegalArgumentException("expect argument to be not null");
        }
    }

    /**
     * name only appears in the message: assertNotNull("dir", null) reports expect 'dir' to be not
     * null.
     */
    public static void assertNotNull(String name, Object o) {
        if (o == null) {
            throw new IllegalArgumentException("expect '" + name + "' to be not null");
        }
    }

    /**
     * Rejects both null and "" with the same message.
     */
    public static void assertNotEmpty(String o) {
        if (Strings.isNullOrEmpty(o)) {
            throw new IllegalArgumentException("expect argument to be not empty or null");
        }
    }

    public static void assertNotEmpty(String name, String o) {
        if (Strings.isNullOrEmpty(o)) {
            throw new IllegalArgumentException("expect '" + name + "' to be not empty ot null");
        }
    }
}
