package com.sap.prd.access.credentials.api;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Kind of credential: the property names it stores, the ones that identify it and the ones that
 * are stored encrypted.
 */
public interface CredentialType {

    /** all property names of the type */
    PropertySet getProperties();

    /** the names whose values are stored encrypted */
    PropertySet getEncryptedProperties();

    /**
     * True when the given property names are those of a credential of this type.
     */
    boolean matchesPropertyKeys(PropertySet keys);

    /**
     * Builds the credential from its properties, encrypted ones already in clear text; the access
     * object resolves additional files and may be null.
     */
    Credential createCredential(Properties properties, ProdPassAccess prodPassAccess) throws IOException;

    /**
     * Unmodifiable set of property names.
     */
    public static class PropertySet implements Iterable<String> {

        /**
         * A TreeSet drops duplicates and keeps the names sorted, so iteration and toString are in
         * alphabetical order.
         */
        private final Set<String> names = new TreeSet<String>();

        public PropertySet(String... names) {
            Collections.addAll(this.names, names);
        }

        /**
         * Each element's toString becomes a name, so the key set of a Properties can be passed
         * directly; a null element throws.
         */
        public PropertySet(Collection<?> names) {
            for (Object name : names) {
                this.names.add(name.toString());
            }
        }

        public boolean contains(String name) {
            return names.contains(name);
        }

        public boolean containsAny(PropertySet other) {
            // True when the sets share at least one name; false whenever either set is empty.
            return !Collections.disjoint(names, other.names);
        }

        public boolean isEmpty() {
            return names.isEmpty();
        }

        @Override
        public Iterator<String> iterator() {
            // The wrapper stops names from being removed through the iterator.
            return Collections.unmodifiableSet(names).iterator();
        }

        @Override
        public String toString() {
            return names.toString();
        }
    }

}
