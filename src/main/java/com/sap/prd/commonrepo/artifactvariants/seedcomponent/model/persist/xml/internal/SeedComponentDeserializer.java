/*
 * Public entry point for reading a SeedComponent from XML; newInstance hands back
 * SeedComponentDeserializerImpl, which checks the input against the relaxed schema before parsing
 * it.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractDeserializer;

public abstract class SeedComponentDeserializer extends AbstractDeserializer<SeedComponent> {

	public static SeedComponentDeserializer newInstance() {
		return new SeedComponentDeserializerImpl();
	}
	
}
