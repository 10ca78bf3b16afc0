/*
 * String constants naming property key parts, plus a joiner that builds dotted keys from them; the
 * private constructor keeps the class from being instantiated.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.google.common.base.Joiner;

class ImportMappingSerializerConstants
{

	private ImportMappingSerializerConstants()
	{
	}
	
	
	static final String PROP_PREFIX_ARTIFACTRESOLUTION = "artifactresolution";

	static final String PROP_PREFIX_MAPPING = "mapping";

	static final String PROP_ARTIFACT = "artifact";

	static final String PROP_ARTIFACT_TIMESTAMP = PROP_ARTIFACT + ".timestamp";

	static final String PROP_LATEST_TIMESTAMP = "latestTimestamp";

	/**
	 * Joins key parts with '.', so ("mapping", "artifact") gives "mapping.artifact".
	 */
	public static final Joiner PROP_JOINER = Joiner.on('.');

}
