/*
 * Default SourceElementNode backed by a mutable list, which keeps elements in the order they were
 * added.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;

import java.util.List;

class SourceElementNodeImpl implements SourceElementNode {

	private final List<SourceElement> sourceElements = Lists.newArrayList();
	
	@Override
	public void addSourceElement(SourceElement sourceElement) {
		this.sourceElements.add(sourceElement);
	}

	@Override
	public List<SourceElement> getSourceElements() {
		// Returns an immutable copy, so callers cannot change the node's list. Guava's toList
		// throws if any stored element is null.
		return FluentIterable.from(sourceElements).toList();
	}

}
