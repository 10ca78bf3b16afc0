/*
 * Maps schema version strings to bundled XSD resources and builds validators from them.
 * newInstance always returns the one private implementation, whose constructor registers versions
 * 0.1 and 0.2 and creates a W3C XML Schema factory. Callers can ask supportsSchemaVersion first;
 * createSchemaValidator then loads and compiles the schema for that version on every call and
 * wraps it in an InputStreamSchemaValidatorImpl.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

abstract class SchemaValidatorFactory {
	static SchemaValidatorFactory newInstance() {
		return new SchemaValidatorFactoryImpl();
	}

	public abstract boolean supportsSchemaVersion(String schemaVersion);

	public abstract InputStreamSchemaValidator createSchemaValidator(
			String schemaVersion) throws Exception;

	private static class SchemaValidatorFactoryImpl extends SchemaValidatorFactory {
		private SchemaValidatorFactoryImpl() {
			// Each new instance puts the same two entries into the static map again, which leaves
			// its contents unchanged.
			SCHEMA_RESOURCES.put("0.1", SCHEMA_RESOURCE_0_1);
			SCHEMA_RESOURCES.put("0.2", SCHEMA_RESOURCE_0_2);
			schemaFactory = SchemaFactory.newInstance(
					XMLConstants.W3C_XML_SCHEMA_NS_URI);
		}

		private static final Map<String, String> SCHEMA_RESOURCES = new HashMap<String, String>();

		private static final String SCHEMA_RESOURCE_0_1 = "/com/sap/prd/commonrepo/artifactvariants/coordinatesystem/model/persist/xml/coordinatesystem.xsd-0.1-1-relaxed.xsd";

		private static final String SCHEMA_RESOURCE_0_2 = "/com/sap/prd/commonrepo/artifactvariants/coordinatesystem/model/persist/xml/coordinatesystem.xsd-0.2-1-relaxed.xsd";

		private final SchemaFactory schemaFactory;

		@Override
		public boolean supportsSchemaVersion(String schemaVersion) {
			return SCHEMA_RESOURCES.containsKey(schemaVersion);
		}

		@Override
		public InputStreamSchemaValidator createSchemaValidator(
				String schemaVersion) throws Exception {
			return new InputStreamSchemaValidatorImpl(newSchema(schemaVersion));
		}

		private Schema newSchema(String schemaVersion) throws SAXException {
			final String schemaResource = SCHEMA_RESOURCES.get(schemaVersion);
			// An unregistered version such as "0.3" fails here with the message unknown schema
			// version '0.3', before any resource is read.
			if (schemaResource == null)
				throw new RuntimeException(String.format(
						"unknown schema version '%s'", schemaVersion));
			// The resource path starts with a slash, so getResource resolves it from the classpath
			// root rather than from this class's package.
			return schemaFactory.newSchema(getClass().getResource(
					schemaResource));
		}
	}
}
