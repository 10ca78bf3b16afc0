/*
 * Turns the content of an already opened stream into a value of type T; FileLoader opens the
 * stream and closes it after the call.
 */
package com.sap.prd.access.credentials.storage;

import java.io.IOException;
import java.io.InputStream;

public interface Loader<T> {

	T load(InputStream is) throws IOException;

}
