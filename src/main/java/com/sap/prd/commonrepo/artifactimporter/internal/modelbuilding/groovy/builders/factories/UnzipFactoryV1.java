/*
 * Handles the unzip builder tag and reads no attributes. After the inherited placement checks, it
 * allows nested artifact-source tags and returns a node holding one UnzipSourceElementImpl.
 * setChild then appends each nested node's source elements to that element's zip file sources.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.model.UnzipSourceElement;
import com.sap.prd.commonrepo.artifactimporter.internal.model.UnzipSourceElementImpl;
import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderUtils;

import groovy.util.Factory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class UnzipFactoryV1 extends ArtifactSourceFactoryImplSupport implements Factory {

	public UnzipFactoryV1(boolean allowTopLevelUsage) {
		super(allowTopLevelUsage);
	}

	@Override
	public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
		super.newInstance(builder, name, value, attributes);
		// Called after the placement check, so that check applies the parent's setting to this tag
		// rather than the one set here for its children.
		DefaultModelBuilderUtils.allowNestedDefaultArtifactSourceNodes(builder);
		SourceElementNode node = new SourceElementNodeImpl();
		node.addSourceElement(new UnzipSourceElementImpl());
		return node;
	}

	@Override
	public void setChild(FactoryBuilderSupport builder, Object node, Object child) {
		// Only SourceElementNode children are accepted; any other type raises a RuntimeException
		// naming its class.
		if(! (child instanceof SourceElementNode)) {
			throw new RuntimeException(new StringBuilder().append(
				"internal error: unexpected child object of type: ").append(child.getClass().getName()).toString());
		}
		SourceElementNode sourceNodeChild = (SourceElementNode) child;
		UnzipSourceElement unzipSourceElement = getSourceElementFromNode(node);
		unzipSourceElement.getZipFileSources().addAll(sourceNodeChild.getSourceElements());
	}
	
	private UnzipSourceElement getSourceElementFromNode(Object node) {
		final SourceElementNode sourceElementNode = (SourceElementNode) node;
		// Relies on newInstance having added exactly one element, the UnzipSourceElementImpl, at
		// index 0. Changes to its zip file sources stay visible through the node even though the
		// list is a copy.
		return (UnzipSourceElement) sourceElementNode.getSourceElements().get(0);
	}
	
}
