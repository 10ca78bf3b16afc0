/*
 * Data source identified by a URI that serves profiles by name; loading a profile may throw
 * IOException.
 */
package com.sap.prd.base.config.source;

import com.sap.prd.base.config.RelativeProfileName;

import java.io.IOException;
import java.net.URI;

public interface ProfileDataSource {

	public URI getURI();

	public ProfileData get(RelativeProfileName name) throws IOException;

}
