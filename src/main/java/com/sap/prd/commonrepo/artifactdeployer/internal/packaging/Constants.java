package com.sap.prd.commonrepo.artifactdeployer.internal.packaging;

/**
 * Common constants of the packaging implementation.
 */
interface Constants {

    /**
     * The zip entry name prefix used for file entries inside the file package. The prefix
     * follows the pattern name/.
     */
    public static final String FILES_PREFIX = "files/";

}
