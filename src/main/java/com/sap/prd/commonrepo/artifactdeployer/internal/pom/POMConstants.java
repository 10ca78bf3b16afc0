/*
 * Keys and defaults shared by the POM stages: the extension id and its property keys, the POM file
 * extension and name, the variable prefix, and the values written into generated POMs.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom;

public class POMConstants {
    public static final String EXTENSION_ID = "pom";
    public static final String EXTENSION_PROP_FILE_KEY = "file.key";
    public static final String EXTENSION_PROP_FILE_ACCESSOR = "file.accessor";
    public static final String ARTIFACT_FILE_EXTENSION = "pom";
    public static final String DEFAULT_POM_FILE_NAME = "pom.xml";
    public static final String VAR_PREFIX = "deployVar.";
    static final String POM_MODEL_VERSION = "4.0.0";
    static final String POM_DEFAULT_PACKAGING_TYPE = "pom";
    
    private POMConstants() {}
}
