package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import java.io.InputStream;

import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;

import org.apache.commons.io.input.CloseShieldInputStream;

/**
 * Validates a document against one compiled schema. The parser closes its input when it is done,
 * so the stream is shielded: the caller resets it afterwards and reads it again.
 */
class InputStreamSchemaValidatorImpl implements InputStreamSchemaValidator {

	private final Schema schema;

	InputStreamSchemaValidatorImpl(Schema schema) {
		// Rejecting null here means validate never fails on a missing schema.
		if (schema == null)
			throw new NullPointerException();
		this.schema = schema;
	}

	@Override
	public void validate(InputStream in) throws Exception {
		// A new Validator is made for each call, because a Schema can be shared across threads but
		// a Validator cannot.
		schema.newValidator().validate(new StreamSource(CloseShieldInputStream.wrap(in)));
	}
}
