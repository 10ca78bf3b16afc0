/*
 * Reduces a list of statuses to OK_STATUS when none has ERROR severity. Otherwise it returns a
 * multistatus whose children are only the ERROR statuses.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Status composer which composes a multistatus of all input statuses with error severity.
 */
class ErrorStatusComposer implements StatusComposer {

    @Override
    public Status compose(List<? extends Status> statuses) throws Exception {
        // E.g. [OK, WARNING, ERROR] leaves one child. A null element fails with
        // NullPointerException in acceptStatus.
        statuses = this.filterStatuses(statuses);

        if (statuses.isEmpty()) {
            return Status.OK_STATUS;
        }

        return this.combineMultipleStatuses(statuses);
    }

    private List<? extends Status> filterStatuses(final List<? extends Status> statuses) {
        final List<Status> filtered = new ArrayList<Status>();
        for (final Status status : statuses) {
            if (this.acceptStatus(status)) {
                filtered.add(status);
            }
        }
        return filtered;
    }

    private boolean acceptStatus(final Status status) {
        return status.severity().isAtLeast(Status.Severity.ERROR);
    }

    protected Status combineMultipleStatuses(final Collection<? extends Status> statuses) {
        // After filtering, every child is ERROR, so the root severity is ERROR too; the message
        // and exception stay null.
        return new DefaultStatus(StatusUtils.maxSeverity(statuses), null, null, statuses);
    }

}
