package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.Arrays;

public class StatusUtils {

    /**
     * Throws IllegalArgumentException for an empty input, e.g. {WARNING, ERROR} gives WARNING.
     */
    public static Status.Severity minSeverity(final Iterable<? extends Status> statuses) {
        Status.Severity minSeverity = null;
        for (final Status status : statuses) {
            if (minSeverity == null) {
                minSeverity = status.severity();
            } else if (status.severity().ordinal() < minSeverity.ordinal()) {
                minSeverity = status.severity();
            }
        }
        if (minSeverity == null) {
            throw new IllegalArgumentException();
        }
        return minSeverity;
    }

    public static Status.Severity minSeverity(final Status[] statuses) {
        return StatusUtils.minSeverity(Arrays.asList(statuses));
    }

    /**
     * Throws IllegalArgumentException for an empty input, e.g. {OK, ERROR, WARNING} gives ERROR.
     */
    public static Status.Severity maxSeverity(final Iterable<? extends Status> statuses) {
        Status.Severity maxSeverity = null;
        for (final Status status : statuses) {
            if (maxSeverity == null) {
                maxSeverity = status.severity();
            } else if (status.severity().ordinal() > maxSeverity.ordinal()) {
                maxSeverity = status.severity();
            }
        }
        if (maxSeverity == null) {
            throw new IllegalArgumentException();
        }
        return maxSeverity;
    }

    public static Status.Severity maxSeverity(final Status[] statuses) {
        return StatusUtils.maxSeverity(Arrays.asList(statuses));
    }

    /**
     * Creates a new status object which is the same as <code>origStatus</code> (but a copy) except that the given message prefix is added to the following places:
     * <ul>
     * <li>the root message (i.e. if <code>origStatus</code> is a simple status object, this will have the message prefix prepended. if it is a multistatus object, the children status
     * objects remain the same. In particular, if the root severity is not at least as bad as the severity of one of the children, the resulting status object would not be consistent)</li>
     * </ul>
     *
     * @param origStatus
     *            the status to copy
     * @param msgPrefix
     *            the prefix to prepend to the message
     * @return the new status with the prefixed message
     */
    public static Status prefixMessage(final Status origStatus, final String msgPrefix) {

        if (origStatus == null) {
            throw new NullPointerException();
        }
        if (msgPrefix == null) {
            throw new NullPointerException();
        }

        // No separator is added: prefix "version: " with message "is missing" gives "version: is
        // missing"; a null message leaves the prefix alone.
        final StringBuilder newMessage = new StringBuilder();
        newMessage.append(msgPrefix);
        if (origStatus.message() != null) {
            newMessage.append(origStatus.message());
        }

        // The children array is copied by the DefaultStatus constructor.
        return new DefaultStatus(origStatus.severity(), newMessage.toString(), origStatus.exception(), origStatus.children());
    }

}
