/*
 * Unchecked exception thrown for failed chmod calls and for symbolic link targets that escape the
 * tar archive.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.embed.simplefs.deploy;

public class SimpleFSDeployerException extends RuntimeException {

    private static final long serialVersionUID = -3539332603979685105L;

    public SimpleFSDeployerException(String message) {
        super(message);
    }
}
