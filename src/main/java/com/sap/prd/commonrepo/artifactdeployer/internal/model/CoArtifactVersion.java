package com.sap.prd.commonrepo.artifactdeployer.internal.model;

/**
 * The version of a co-artifact, given by its name; POMs refer to it through a deploy variable.
 * Neither value is checked here: {@link CoArtifactVersionValidator} does that.
 */
public class CoArtifactVersion {

    private final String name;

    private final String version;

    /**
     * Both values are stored as given, including null.
     */
    public CoArtifactVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

}
