package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.apache.commons.io.input.CloseShieldInputStream;
import org.xml.sax.SAXException;

/**
 * Checks the structure of a seed component document against the relaxed schema. The parser closes
 * its input when it is done, so the stream is shielded: the caller resets it afterwards and
 * parses it again.
 */
class RelaxedSchemaValidator implements SeedComponentSchemaValidator {

	private final Schema schema;

	/**
	 * A null schema fails at construction rather than on the first validation.
	 */
	RelaxedSchemaValidator(Schema schema) {
		if (schema == null)
			throw new NullPointerException();
		this.schema = schema;
	}

	@Override
	public void validate(InputStream is) throws SAXException, IOException {
		// A new Validator is made per call, since a Schema may be shared across threads but a
		// Validator may not.
		schema.newValidator().validate(new StreamSource(CloseShieldInputStream.wrap(is)));
	}
}
