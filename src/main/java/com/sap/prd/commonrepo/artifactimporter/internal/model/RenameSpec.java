/*
 * Holds a non-null rename pattern string that decides imported file names.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

public class RenameSpec {

    private final String pattern;

    public RenameSpec(String pattern) {
        this.pattern = Preconditions.checkNotNull(pattern);
    }

    public String getPattern() {
        return pattern;
    }
}
