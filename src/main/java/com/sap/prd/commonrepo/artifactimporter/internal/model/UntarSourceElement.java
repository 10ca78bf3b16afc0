package com.sap.prd.commonrepo.artifactimporter.internal.model;

import java.util.List;

public interface UntarSourceElement extends SourceElement {

	/**
	 * Returns all TAR file sources of this source element. 
	 * @return a list of TAR file sources, the list is ordered according the 
	 * 	element ordering.
	 */
	List<SourceElement> getTarFileSources();

	/**
	 * Compression applied to every TAR source; AUTO_DETECT defers the choice per file.
	 */
	CompressionFormat getCompressionFormat();
}
