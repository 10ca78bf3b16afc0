/*
 * Lists the known package formats, each with the number stored in the package manifest, the tool
 * version string it came with, and the features it has. toString yields only the number and
 * fromString maps it back, so "2" gives VERSION_2 while any other text, or null, gives null.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

public enum PackageFormatVersion {

    VERSION_1(1, "0.7",
              Feature.ARTIFACT_VERSION_IS_IGNORED),

    VERSION_2(2, "0.13");

    public enum Feature {

        ARTIFACT_VERSION_IS_IGNORED,

        // In case this feature is introduced in a version the version instance must get this
        // feature added.
        TEST_FEATURE_NOT_PRESENT_IN_ANY_VERSION;

    }

    private final int versionNumber;

    private final String introducingToolVersion;

    private final Feature[] features;

    /**
     * A null tool version throws here while the enum constants are initialized, so the enum class
     * itself fails to load.
     */
    private PackageFormatVersion(int versionNumber, String introducingToolVersion, Feature ... features) {
        if (introducingToolVersion == null) {
            throw new NullPointerException();
        }
        this.versionNumber = versionNumber;
        this.introducingToolVersion = introducingToolVersion;
        this.features = features;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getIntroducingToolVersion() {
        return introducingToolVersion;
    }

    /**
     * Scans the features passed to the constructor; VERSION_2 was given none, so it answers false
     * for every feature.
     */
    public boolean hasFeature(Feature expected) {
        if (expected == null) {
            throw new NullPointerException();
        }
        for (Feature f : features) {
            if (f == expected) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return Integer.toString(this.versionNumber);
    }

    public static PackageFormatVersion fromString(String versionString) {
        for (final PackageFormatVersion version : PackageFormatVersion.values()) {
            if (version.toString().equals(versionString)) {
                return version;
            }
        }
        return null;
    }

}
