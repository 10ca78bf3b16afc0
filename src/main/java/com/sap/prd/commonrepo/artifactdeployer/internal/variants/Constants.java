/*
 * Holds the marker key and file extensions shared by the variant predicate and VariantCreator.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.variants;

interface Constants {

	public static final String ID_IS_VARIANT_FLAG = "isVariant";
	
	public static final String VARIANT_PROPERTIES_FILE_SUFFIX = "variant-properties";

	public static final String SEED_COMPONENT_FILE_SUFFIX = "variant-seed-component";
}
