/*
 * Handles a top-level group tag whose node is just its group id string, which ArtifactFactoryV1
 * reads from the enclosing node for nested artifact tags.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.Attribute;
import com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories.attrib.StringAttribute;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

public class GroupFactoryV1 extends FactoryImplSupport {

    private Attribute<String> defaultAttribute() {
        return new StringAttribute("group").withTrim().withEmptyToNull();
    }

    @Override
    public Object newInstance(FactoryBuilderSupport builder, Object name, Object value, Map attributes) throws InstantiationException,
            IllegalAccessException {
        // Only a top-level group with no parent is accepted; nesting a group in any other tag
        // fails.
        if (!parentIs(builder, null))
            failOnMisplacedTag(builder);
        
        return defaultAttribute().getValue(value);
    }
        
    
}
