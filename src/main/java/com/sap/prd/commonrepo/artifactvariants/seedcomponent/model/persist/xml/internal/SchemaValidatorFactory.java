/*
 * Builds a validator for seed component XML by loading a schema resource from the classpath and
 * parsing it with a W3C XML Schema factory. newInstance always returns the single private
 * implementation, and each createRelaxedSchemaValidator call parses the schema afresh.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import javax.xml.XMLConstants;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

abstract class SchemaValidatorFactory {
	static SchemaValidatorFactory newInstance() {
		return new SchemaValidatorFactoryImpl();
	}

	abstract SeedComponentSchemaValidator createRelaxedSchemaValidator() throws SAXException;

	private static class SchemaValidatorFactoryImpl extends SchemaValidatorFactory {

		private static final String RELAXED_SCHEMA_RESOURCE_PATH = "/com/sap/prd/commonrepo/artifactvariants/seedcomponent/model/persist/xml/seedcomponent.xsd-0.1-1-relaxed.xsd";

		private SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);

		@Override
		SeedComponentSchemaValidator createRelaxedSchemaValidator() throws SAXException {
			return new RelaxedSchemaValidator(getRelaxedSchema());
		}

		private Schema getRelaxedSchema() throws SAXException {
			// The leading slash makes getResource resolve the path from the classpath root rather
			// than from this class's package, and a SAXException from parsing the schema goes
			// straight to the caller.
			return schemaFactory.newSchema(getClass().getResource(RELAXED_SCHEMA_RESOURCE_PATH));
		}
	}
}
