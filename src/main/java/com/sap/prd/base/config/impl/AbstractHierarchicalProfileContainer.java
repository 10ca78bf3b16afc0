/*
 * Caches profiles by name and builds each one lazily together with its ancestors. Looking up an
 * unknown name first resolves the parent name recursively, then lets the subclass create the
 * profile from its name and the already built parent. Entries stay cached until reset clears the
 * map.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.AbstractProfileName;
import com.sap.prd.base.config.ConfigAccess;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.util.CollectionUtils;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

public abstract class AbstractHierarchicalProfileContainer<P, PN extends AbstractProfileName<PN, RelativeProfileName>> {

	protected Map<PN, P> profiles = CollectionUtils.newMap();

	public abstract URI getURI();

	public P get(PN name) throws IOException {
		ConfigAccess.log(this, "get: ", name, "@", getURI());
		P d;
		if (!profiles.containsKey(name)) {
			P parent = null;
			if (name.getParent() != null) {
				// Recursion ends at a name whose getParent returns null; ancestors enter the cache
				// before their children.
				parent = get(name.getParent());
			}
			ConfigAccess.log(this, "-> create ", getClass());
			d = create(name, parent);
			// A null result from create is cached as well, because later lookups test containsKey
			// rather than the stored value.
			profiles.put(name, d);
		} else {
			d = profiles.get(name);
			ConfigAccess.log(this, "-> ", d);
		}
		return d;
	}

	public void reset() {
		profiles.clear();
	}

	protected abstract P create(PN name, P parent) throws IOException;
}
