/*
 * Keeps a stack of RenameSpec objects for nested rename blocks, stored as a LinkedList inside the
 * Groovy builder's variables rather than in the manager. Any number of managers created over the
 * same builder therefore share one stack. RenameSpecMethodV1 pushes and pops around a block's
 * children, and ArtifactFileFactoryV2 peeks to find the innermost active spec. The list is created
 * lazily on first access.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

import com.sap.prd.commonrepo.artifactimporter.internal.model.RenameSpec;

import groovy.util.FactoryBuilderSupport;

import java.util.LinkedList;

/**
 * Manages a stack of rename patterns, backed by the builder's variables.
 *
 */
public class RenameSpecContextManager {

    /**
     * The leading newline keeps this key apart from any name a script can declare as a Groovy
     * identifier.
     */
    private static final String BUILDER_VAR_NAME = "\n---artifactFileRenameSpecContexts---";

    private FactoryBuilderSupport builder;

    /**
     * A null builder is rejected at once, so the stack methods never meet a null builder.
     */
    public RenameSpecContextManager(final FactoryBuilderSupport builder){
        if(builder == null){
            throw new IllegalArgumentException();
        }
        this.builder = builder;
    }

    /**
     * Returns the most recently pushed spec, or null when no rename block is open, because
     * peekFirst does not throw on an empty list.
     */
    public RenameSpec get(){
        return this.getStack().peekFirst();
    }

    /**
     * Nulls are refused so that a null from get always means the stack is empty.
     */
    public void push(final RenameSpec spec){
        if(spec == null){
            throw new IllegalArgumentException();
        }
        this.getStack().addFirst(spec);
    }

    /**
     * Throws NoSuchElementException when the stack is empty, so every pop must match an earlier
     * push.
     */
    public RenameSpec pop(){
        return this.getStack().removeFirst();
    }

    /**
     * Reuses the list already stored under the key, or stores a new empty one; the cast relies on
     * only this class writing that variable.
     */
    @SuppressWarnings("unchecked")
    private LinkedList<RenameSpec> getStack(){
        if(this.builder.getVariables().containsKey(BUILDER_VAR_NAME)){
            return (LinkedList<RenameSpec>) this.builder.getVariable(BUILDER_VAR_NAME);
        }
        else{
            LinkedList<RenameSpec> specs = new LinkedList<RenameSpec>();
            this.builder.setVariable(BUILDER_VAR_NAME, specs);
            return specs;
        }
    }

}
