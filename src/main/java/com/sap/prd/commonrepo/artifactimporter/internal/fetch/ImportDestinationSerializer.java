/*
 * Converts an import destination to and from Properties entries; both the mapping serializer and
 * the deserializer delegate destination handling here.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.fetch;

import com.sap.prd.commonrepo.artifactimporter.internal.model.ImportDestination;

import java.util.Properties;

public interface ImportDestinationSerializer {
	void serialize(ImportDestination destination, Properties rawProps);
	ImportDestination deserialize(Properties rawProps);
}
