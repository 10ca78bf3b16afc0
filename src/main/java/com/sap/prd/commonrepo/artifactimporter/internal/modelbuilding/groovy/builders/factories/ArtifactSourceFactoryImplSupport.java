/*
 * Base for factories of artifact-source tags. newInstance calls failOnMisplacedTag when the tag
 * sits at top level without allowTopLevelUsage, or when DefaultModelBuilderUtils reports that the
 * parent node does not allow nested artifact sources. Subclasses call it first, then build their
 * own node.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders.DefaultModelBuilderUtils;
import com.sap.prd.commonrepo.shared.modelbuilding.groovy.builders.factories.FactoryImplSupport;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public abstract class ArtifactSourceFactoryImplSupport extends FactoryImplSupport {

	protected final boolean allowTopLevelUsage;

	ArtifactSourceFactoryImplSupport(boolean allowTopLevelUsage) {
		super();
		this.allowTopLevelUsage = allowTopLevelUsage;
	}

	@Override
	public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException, IllegalAccessException {
		if(isTopLevelUsage(builder) && ! allowTopLevelUsage) {
			failOnMisplacedTag(builder);
		}
		if(!DefaultModelBuilderUtils.parentNodeAllowsNestedDefaultArtifactSourceNodes(builder)) {
			failOnMisplacedTag(builder);
		}
		return null;
	}

}
