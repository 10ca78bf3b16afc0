package com.sap.prd.commonrepo.artifactimporter.internal.model;

import java.util.List;

public interface UnzipSourceElement extends SourceElement {
	
	/**
	 * Returns all ZIP file sources of this source element. 
	 * @return a list of ZIP file sources, the list is ordered according the 
	 * 	element ordering.
	 */
	List<SourceElement> getZipFileSources();
}
