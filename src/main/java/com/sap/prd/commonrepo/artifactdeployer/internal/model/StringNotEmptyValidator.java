/*
 * Returns an ERROR for a zero-length string and OK_STATUS otherwise. A null argument throws
 * NullPointerException from length(), so callers must screen out nulls first.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

class StringNotEmptyValidator implements Validator<String> {

    @Override
    public Status validate(final String obj) throws Exception {
        if (obj.length() == 0) {
            return new DefaultStatus(Status.Severity.ERROR, "empty string is not allowed");
        } else {
            return Status.OK_STATUS;
        }
    }

}
