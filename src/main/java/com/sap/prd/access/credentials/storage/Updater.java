/*
 * Writes content to an open stream; SafeFileUpdater passes the temp file's stream and closes it
 * after the call.
 */
package com.sap.prd.access.credentials.storage;

import java.io.IOException;
import java.io.OutputStream;

public interface Updater {

	void store(OutputStream os) throws IOException;

}
