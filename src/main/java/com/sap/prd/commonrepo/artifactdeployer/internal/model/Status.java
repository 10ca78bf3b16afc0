package com.sap.prd.commonrepo.artifactdeployer.internal.model;

/**
 * Is either one status, or a multistatus (multiple statuses).
 *
 */
public interface Status {

    /**
     * Ordering comes from declaration order (OK < WARNING < ERROR); isAtLeast, isAtMost and
     * StatusUtils rely on it, so reordering changes every comparison.
     */
    public static enum Severity {

        OK, WARNING, ERROR;

        public boolean isAtLeast(final Severity minSeverity) {
            return this.ordinal() >= minSeverity.ordinal();
        }

        public boolean isAtMost(final Severity maxSeverity) {
            return this.ordinal() <= maxSeverity.ordinal();
        }
    }

    /**
     * Shared instance with no message, no exception and no children.
     */
    public static final Status OK_STATUS = new DefaultStatus(Severity.OK);

    boolean isOK();

    /**
     * Return the status severity, which is one of OK, WARNING or ERROR.
     *
     * @return the severity (never <code>null</code>)
     */
    Severity severity();

    /**
     * Return the associated message, or null if no message was given.
     *
     * @return the message
     */
    String message();

    /**
     * Return the exception that occurred, or null if no exception was given.
     *
     * @return the exception
     */
    Throwable exception();

    /**
     * Returns if this status is a multi-status or a simple status.
     *
     * @return <code>true</code> if it is a multi-status otherwise <code>false</code>
     */
    boolean isMultiStatus();

    /**
     * The children of this status. It is empty if this status is not a multi-status (see {@link #isMultiStatus()}).
     *
     * @return the children contained in this status.
     */
    Status[] children();

}
