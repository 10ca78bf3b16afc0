/*
 * Marks a builder node as allowing nested default artifact source nodes and lets a child node test
 * that mark on its parent. The mark is a key in the node context map, not a value.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import groovy.util.FactoryBuilderSupport;

import java.util.Map;

/**
 * Utility methods.
 *
 */
public class DefaultModelBuilderUtils {
    
    /**
     * Only the presence of this key matters; its mapped value is null.
     */
    private static final String ALLOW_DEFAULT_ARTIFACT_SOURCE_NODES = "allow-default-artifact-source-nodes";

    /**
     * Marks the node that is currently being built, so the check below succeeds for its direct
     * children.
     */
    public static void allowNestedDefaultArtifactSourceNodes(final FactoryBuilderSupport builder) {
        builder.getContext().put(ALLOW_DEFAULT_ARTIFACT_SOURCE_NODES, null);
    }
    
    /**
     * Returns true either when there is no parent context or when the parent node was marked by
     * the method above; otherwise returns false.
     */
    public static boolean parentNodeAllowsNestedDefaultArtifactSourceNodes(final FactoryBuilderSupport builder) {
        Map<?, ?> context = builder.getParentContext();
        // With no parent context there is no enclosing node to forbid nesting, so nesting is
        // allowed.
        if (context == null) {
            return true;
        }
        return context.containsKey(ALLOW_DEFAULT_ARTIFACT_SOURCE_NODES) ? true : false;
    }
    
}
