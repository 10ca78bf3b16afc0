/*
 * Stores a format version's number in a manifest's main attributes, so VERSION_2 is written as the
 * value 2.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

import java.util.jar.Manifest;

public class PackageFormatVersionWriter {

    public void writePackageFormatVersion(Manifest manifest, PackageFormatVersion version) {
        manifest.getMainAttributes().putValue(PackageFormatVersionConstants.MF_ATTR_PACKAGE_FORMAT_VERSION, version.toString());
    }

}
