/*
 * Stores group, artifact and version for the concrete GAV classes, filled either by a subclass or
 * copied from another GAV at construction. The getters, hash code, equality and text form all read
 * these same protected fields.
 */
package com.sap.prd.commonrepo.artifactmodel.core.impl;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;

import java.io.Serializable;

import com.google.common.base.Objects;

/**
 * Holds the GAV state shared by the modifiable and unmodifiable variants; equality and hash code
 * follow the values, so GAVs of either mode compare equal.
 */
abstract class BaseGAVImpl implements GAV, Serializable {

    private static final long serialVersionUID = 1L;

    protected String groupId;

    protected String artifactId;

    protected String version;

    protected BaseGAVImpl() {
    }

    /**
     * Copies the three values as they are at this moment, so later changes to copyFrom are not
     * seen. A null copyFrom throws NullPointerException.
     */
    protected BaseGAVImpl(GAV copyFrom) {
        groupId = copyFrom.getGroupId();
        artifactId = copyFrom.getArtifactId();
        version = copyFrom.getVersion();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getArtifactId() {
        return artifactId;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Null parts are allowed here, because Guava's hashCode and equal treat null as an
        // ordinary value.
        return Objects.hashCode(groupId, artifactId, version);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // A null obj fails instanceof, so it yields false.
        if (!(obj instanceof GAV))
            return false;
        GAV other = (GAV) obj;
        return Objects.equal(groupId, other.getGroupId()) && Objects.equal(artifactId, other.getArtifactId())
                && Objects.equal(version, other.getVersion());
    }

    /**
     * groupId:artifactId:version
     */
    @Override
    public String toString() {
        // Null parts print as the word null, for example org.x:lib:null.
        return groupId + ":" + artifactId + ":" + version;
    }
}
