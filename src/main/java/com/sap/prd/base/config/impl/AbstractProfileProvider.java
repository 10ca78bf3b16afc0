/*
 * Caches profiles by name: the first lookup of a name builds its profile through the subclass's
 * create. Later lookups return the cached instance until reset clears the map.
 */
package com.sap.prd.base.config.impl;

import com.sap.prd.base.config.AbstractProfileName;
import com.sap.prd.base.config.RelativeProfileName;
import com.sap.prd.base.util.CollectionUtils;

import java.io.IOException;
import java.util.Map;

public abstract class AbstractProfileProvider<P, PN extends AbstractProfileName<PN, RelativeProfileName>> {

	protected Map<PN, P> profiles = CollectionUtils.newMap();

	public P get(PN name) throws IOException {
		P d = null;
		if (!profiles.containsKey(name)) {
			d = create(name);
			// Null results are cached too, since the presence check uses containsKey.
			profiles.put(name, d);
		} else {
			d = profiles.get(name);
		}
		return d;
	}

	public void reset() {
		profiles.clear();
	}

	protected abstract P create(PN name) throws IOException;
}
