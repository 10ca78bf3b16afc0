/*
 * Holds the manifest main-attribute name under which the package format number is written and
 * read.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

public class PackageFormatVersionConstants {

    static final String MF_ATTR_PACKAGE_FORMAT_VERSION = "Package-Format-Version";

    private PackageFormatVersionConstants() {
        // avoid instantiation of utility class
    }

}
