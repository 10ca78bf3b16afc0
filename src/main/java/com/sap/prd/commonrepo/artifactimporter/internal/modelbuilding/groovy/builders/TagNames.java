/*
 * Holds the node and method names that builders register and that scripts call, such as
 * "artifactFile" or "rename".
 */
package com.sap.prd.commonrepo.artifactimporter.internal.modelbuilding.groovy.builders;

/**
 * Central storage of all tag constants.
 *
 */
public class TagNames {

    public static final String N_ARTIFACTFILE = "artifactFile";
    public static final String N_ARTIFACTS_FROM_MAVEN_DEP = "artifactFilesFromMavenDeps";
    public static final String N_UNZIP = "unzip";
    public static final String N_UNTAR = "untar";
    public static final String N_RENAME = "rename";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private TagNames() {
    }

}
