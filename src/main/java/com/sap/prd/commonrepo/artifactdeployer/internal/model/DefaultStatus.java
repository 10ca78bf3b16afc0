/*
 * Holds a severity, an optional message and exception, and an array of child statuses; a non-empty
 * child array makes it a multistatus. Every constructor ends in the private one, which rejects a
 * null severity, a null array and null child elements. The array and Iterable forms first turn the
 * children into a fresh array, and null children become the shared empty NO_CHILDREN array.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Default implementation of a {@link Status} object.
 */
public class DefaultStatus implements Status {

    /**
     * Shared empty array used whenever no children are given; a zero-length array has no elements
     * that could be changed.
     */
    public static final Status[] NO_CHILDREN = new Status[0];

    private final Severity severity;

    private final String message;

    private final Throwable exception;

    private final Status[] children;

    /**
     * The unused int parameter only separates this signature from the public Status[] constructor,
     * whose other parameter types are the same. Callers pass an array that is already prepared.
     */
    private DefaultStatus(final Severity severity, final String message, final Throwable exception, final Status[] children,
            final int dummy) {

        if (severity == null) {
            throw new NullPointerException();
        }
        if (children == null) {
            throw new NullPointerException();
        }
        for (final Status status : children) {
            if (status == null) {
                throw new NullPointerException();
            }
        }

        this.severity = severity;
        this.message = message;
        this.exception = exception;
        this.children = children;
    }

    public DefaultStatus(final Severity severity, final String message, final Throwable exception, final Status[] children) {
        this(severity, message, exception, DefaultStatus.prepareChildren(children), 0);
    }

    public DefaultStatus(final Severity severity, final String message, final Throwable exception,
            final Iterable<? extends Status> children) {
        this(severity, message, exception, DefaultStatus.prepareChildren(children), 0);
    }

    public DefaultStatus(final Severity severity, final String message, final Throwable exception) {
        this(severity, message, exception, DefaultStatus.NO_CHILDREN, 0);
    }

    public DefaultStatus(final Severity severity) {
        this(severity, null, null);
    }

    public DefaultStatus(final Severity severity, final String message) {
        this(severity, message, null);
    }

    private static Status[] prepareChildren(Status[] children) {
        if (children == null) {
            children = DefaultStatus.NO_CHILDREN;
        } else {
            // Copying means later changes to the caller's array do not reach this status.
            children = Arrays.copyOf(children, children.length);
        }
        return children;
    }

    /**
     * Copies the elements into a new array. Null elements are kept here and then rejected with
     * NullPointerException by the private constructor.
     */
    private static Status[] prepareChildren(final Iterable<? extends Status> children) {
        if (children == null) {
            return DefaultStatus.NO_CHILDREN;
        } else {
            final List<Status> temp = new ArrayList<>();
            for (final Status s : children) {
                temp.add(s);
            }
            return temp.toArray(new Status[temp.size()]);
        }
    }

    @Override
    public boolean isOK() {
        return this.severity == Severity.OK;
    }

    @Override
    public Severity severity() {
        return this.severity;
    }

    @Override
    public String message() {
        return this.message;
    }

    @Override
    public Throwable exception() {
        return this.exception;
    }

    @Override
    public boolean isMultiStatus() {
        // A status with zero children counts as simple, so one built from an empty list is not a
        // multistatus.
        return this.children.length > 0;
    }

    @Override
    public Status[] children() {
        // Returns the stored array itself, not a copy.
        return this.children;
    }

    @Override
    public String toString() {
        // Prints e.g. "ERROR: empty string is not allowed", or only "OK" when the message is null;
        // the exception and children are left out.
        final StringBuilder sb = new StringBuilder();
        sb.append(this.severity.toString());
        if (this.message != null) {
            sb.append(": ");
            sb.append(this.message);
        }
        return sb.toString();
    }

}
