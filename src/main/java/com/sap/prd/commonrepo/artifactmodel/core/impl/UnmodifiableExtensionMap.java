/*
 * Builds a case-insensitive, read-only copy of an extension map in which each value is replaced by
 * its unmodifiable() form. Every Map method then delegates to the wrapped
 * Collections.unmodifiableMap, so clear, put, putAll and remove throw
 * UnsupportedOperationException.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.Extension;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class UnmodifiableExtensionMap extends BaseExtensionMap {

	private static final long serialVersionUID = 1L;

	UnmodifiableExtensionMap(Map<? extends String, ? extends Extension> copyFrom) {
		// Keys are compared ignoring case, so "Foo" and "foo" in the source collapse into one
		// entry whose value comes from whichever is iterated last. A null key fails in the
		// comparator.
		Map<String, Extension> mapImplM = new TreeMap<String, Extension>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<? extends String, ? extends Extension> origEntry : copyFrom.entrySet()) {
			mapImplM.put(origEntry.getKey(), origEntry.getValue().unmodifiable());
		}
		// Only the wrapper is kept in mapImpl, which every override below delegates to, so the
		// TreeMap can no longer be reached for changes.
		mapImpl = Collections.unmodifiableMap(mapImplM);
	}

	@Override
	public void clear() {
		mapImpl.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return mapImpl.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return mapImpl.containsValue(value);
	}

	@Override
	public Set<Map.Entry<String, Extension>> entrySet() {
		return mapImpl.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		return mapImpl.equals(o);
	}

	@Override
	public Extension get(Object key) {
		return mapImpl.get(key);
	}

	@Override
	public int hashCode() {
		return mapImpl.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return mapImpl.isEmpty();
	}

	@Override
	public Set<String> keySet() {
		return mapImpl.keySet();
	}

	@Override
	public Extension put(String key, Extension value) {
		return mapImpl.put(key, value);
	}

	@Override
	public void putAll(Map<? extends String, ? extends Extension> m) {
		mapImpl.putAll(m);
	}

	@Override
	public Extension remove(Object key) {
		return mapImpl.remove(key);
	}

	@Override
	public int size() {
		return mapImpl.size();
	}

	@Override
	public Collection<Extension> values() {
		return mapImpl.values();
	}

}
