/*
 * Flattens and restores nested Properties by namespacing keys with a prefix and a '.' separator.
 * prefixProperties writes a source set into a destination under a prefix, unprefixProperties reads
 * one prefix back out, and prefixes lists the top-level prefixes present. prefixToInt turns those
 * prefixes back into numbers for indexed entries.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;

import java.util.Map;
import java.util.Properties;

public final class SerializationUtils {

    public static final void prefixProperties(String prefix, Properties sourceProps, Properties destination) {
        Preconditions.checkNotNull(prefix);
        Preconditions.checkNotNull(sourceProps);
        Preconditions.checkNotNull(destination);

        for (Map.Entry<Object, Object> entry : sourceProps.entrySet()) {
            // Example: prefix "2" and key "artifact" give "2.artifact".
            String destinationKey = Joiner.on('.').join(prefix, entry.getKey());
            // Existing keys in the destination are never overwritten, so two sets written under
            // the same prefix with a shared key fail.
            if (destination.containsKey(destinationKey)) {
                throw new RuntimeException(String.format("value for key '%s' must not be redefined.", destinationKey));
            }
            destination.put(destinationKey, entry.getValue());
        }
    }

    public static final Properties unprefixProperties(String prefix, Properties sourceProps) {

        Preconditions.checkNotNull(prefix);
        Preconditions.checkNotNull(sourceProps);

        // A prefix already ending in '.' needs no extra character skipped when stripping it.
        int addToLen = prefix.endsWith(".") ? 0 : 1;
        // match the prefix including its '.' separator so that e.g. "1" does not match "10.x"
        String dottedPrefix = addToLen == 0 ? prefix : prefix + ".";

        Properties props = new Properties();
        for (Map.Entry<Object, Object> entry : sourceProps.entrySet()) {
            if (!entry.getKey().toString().startsWith(dottedPrefix)) {
                continue;
            }
            // Example: prefix "1" and key "1.artifact" give substring(2), which is "artifact".
            props.put(entry.getKey().toString().substring(prefix.length() + addToLen), entry.getValue());
        }

        return props;
    }

    public static final Properties unprefixProperties(Integer prefix, Properties sourceProps) {
        // Lets numeric indexes be used directly; a null Integer throws NullPointerException here.
        return unprefixProperties(prefix.toString(), sourceProps);
    }

    public static final Iterable<String> prefixes(Properties props) {
        // Collected into a set, so keys "0.a", "0.b" and "1.a" give just "0" and "1".
        return FluentIterable.from(props.keySet()).transform(Functions.toStringFunction()).transform(selectPrefix)
                .toSet();
    }

    private static final Function<String, String> selectPrefix = new Function<String, String>() {
        @Override
        public String apply(String input) {
            // A key with no '.' is its own prefix.
            if (input.contains("."))
                return input.split("\\.")[0];

            return input;
        }
    };

    public static final Function<String, Integer> prefixToInt = new Function<String, Integer>() {
        @Override
        public Integer apply(String input) {
            // Throws NumberFormatException for a prefix that is not a decimal integer.
            return Integer.parseInt(input);
        }
    };

}
