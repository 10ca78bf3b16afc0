/*
 * Declares a check of an XML input stream against a schema, which reports failure by throwing.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import java.io.InputStream;

interface InputStreamSchemaValidator {
	void validate(InputStream in) throws Exception;
}
