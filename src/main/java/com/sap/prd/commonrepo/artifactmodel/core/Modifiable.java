package com.sap.prd.commonrepo.artifactmodel.core;

/**
 * States items of the axrtifact model as to whether they can be modified.
 * 
 */
public interface Modifiable {

    /**
     * {@link Modifiable}'s modes.
     */
    public enum ModifyMode {
        /**
         * Exactly two modes; every element answers true to isModifyMode for exactly one of them,
         * with flag extensions the exception.
         */
        MODIFIABLE, UNMODIFIABLE
    }

    /**
     * Checks if this artifact model element is in the given {@code mode}. 
     */
    boolean isModifyMode(ModifyMode mode);

    /**
     * Returns an item that may be modified: this item if it is in modifiable mode, otherwise a modifiable copy.
     */
    Modifiable modifiable();

    /**
     * Returns this item or a copy of it in unmodifiable mode.
     */
    Modifiable unmodifiable();

    /**
     * Returns an unmodifiable view. If this item is in modifiable mode, changes to it are reflected by the view.
     */
    Modifiable unmodifiableView();
}
