/*
 * Public entry point for writing a SeedComponent as XML; newInstance hands back
 * SeedComponentSerializerImpl, which streams the output.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractSerializer;

public abstract class SeedComponentSerializer extends AbstractSerializer<SeedComponent> {

	public static SeedComponentSerializer newInstance() {
		return new SeedComponentSerializerImpl();
	}

}
