/*
 * Node type returned by the artifact-source factories, collecting the source elements that one
 * builder tag produces.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;

import java.util.List;

public interface SourceElementNode {

	public void addSourceElement(SourceElement sourceElement);

	public List<SourceElement> getSourceElements();
}
