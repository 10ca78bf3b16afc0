/*
 * Holds a Guava Function that maps a SourceElementNode to its list of source elements, for use
 * with Guava transforms over collections of nodes.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.google.common.base.Function;
import com.sap.prd.commonrepo.artifactimporter.internal.model.SourceElement;

import java.util.List;

final class ModelBuildingUtils {

	public static final Function<SourceElementNode, List<SourceElement>> selectSourceElementsFromNode = new Function<SourceElementNode, List<SourceElement>>() {

		@Override
		public List<SourceElement> apply(final SourceElementNode input) {
			return input.getSourceElements();
		}
	};

}
