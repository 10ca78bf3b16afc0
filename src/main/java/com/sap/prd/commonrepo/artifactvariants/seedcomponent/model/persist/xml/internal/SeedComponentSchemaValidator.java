package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;

/**
 * Checks a seed component document against a schema, throwing on invalid content or read errors.
 */
interface SeedComponentSchemaValidator {
	void validate(InputStream is) throws SAXException, IOException;
}
