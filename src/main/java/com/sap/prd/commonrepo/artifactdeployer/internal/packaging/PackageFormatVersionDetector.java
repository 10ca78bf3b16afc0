/*
 * Finds out which package format a package uses from the format attribute in its manifest's main
 * section. A package with no manifest, or with no such attribute, counts as VERSION_1. A declared
 * value that matches no known version yields null, which callers must treat as unsupported.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

import com.sap.prd.base.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class PackageFormatVersionDetector {

    /**
     * Opens the package without jar signature verification and closes it in the finally block,
     * whether detection returns or throws.
     */
    public PackageFormatVersion detectPackageFormatVersion(File pkgFile) throws IOException {
        JarFile pkgZipFile = null;
        try {
            pkgZipFile = new JarFile(pkgFile, false);
            return detectPackageFormatVersion(pkgZipFile);
        } finally {
            IOUtils.closeZipFile(pkgZipFile);
        }
    }

    public PackageFormatVersion detectPackageFormatVersion(JarFile pkgZipFile) throws IOException {
        if (pkgZipFile == null) {
            throw new NullPointerException();
        }
        PackageFormatVersion pkgFormatVersion;
        final String declaredVersion = getDeclaredVersion(pkgZipFile);
        if (declaredVersion == null) {
            pkgFormatVersion = PackageFormatVersion.VERSION_1;
        } else {
            pkgFormatVersion = PackageFormatVersion.fromString(declaredVersion);
        }
        return pkgFormatVersion;
    }

    private String getDeclaredVersion(JarFile pkgZipFile) throws IOException {
        final Manifest manifest = pkgZipFile.getManifest();
        String declaredVersion = null;
        if (manifest != null) {
            declaredVersion = manifest.getMainAttributes().getValue(PackageFormatVersionConstants.MF_ATTR_PACKAGE_FORMAT_VERSION);
        }
        return declaredVersion;
    }

}
