/*
 * Shared base for the artifact model tag factories: one static ArtifactModelFactory, a default
 * attribute hook and parent-name checks that throw a descriptive RuntimeException for misplaced
 * tags.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model.groovy.builders.factories;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;

import groovy.util.AbstractFactory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

import org.apache.commons.lang.ObjectUtils;

abstract class FactoryImplSupport extends AbstractFactory {

    protected static final ArtifactModelFactory AM_FACTORY = ArtifactModelFactory.newInstance();

    @Override
    public boolean onHandleNodeAttributes(FactoryBuilderSupport builder, Object node, Map attributes) {
        // AbstractFactory returns true here; returning false stops the builder from applying
        // attributes as bean properties on nodes.
        return false;
    }

    /**
     * Declared to return the exception so callers can write throw failOnMisplacedTag(builder),
     * although it always throws itself.
     */
    protected RuntimeException failOnMisplacedTag(FactoryBuilderSupport builder) {
        String msg;
        if (builder.getParentName() == null) {
            msg = String.format("'%s' is not allowed to be used top-level", builder.getCurrentName());
        } else {
            msg = String.format("'%s' is not allowed to be used within '%s'", builder.getCurrentName(), builder.getParentName());
        }
        throw new RuntimeException(msg);
    }

    /**
     * Returns true if one of the given names equals the parent name.
     */
    protected boolean parentIsOneOf(FactoryBuilderSupport builder, String... expectedNames) {
        for (String expectedName : expectedNames) {
            if (parentIs(builder, expectedName)) {
                return true;
            }
        }
        return false;
    }

    protected boolean parentIs(FactoryBuilderSupport builder, String expectedName) {
        String parentName = builder.getParentName();
        // ObjectUtils.equals treats two nulls as equal, so parentIs(builder, null) is true for a
        // top-level tag.
        return ObjectUtils.equals(parentName, expectedName);
    }
    
}
