package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.Collection;

class CaptionErrorStatusComposer extends ErrorStatusComposer {

    private final String caption;
    private final boolean mergeSingleStatus;

    CaptionErrorStatusComposer(String caption) {
        this(caption, false);
    }

    /**
     * 
     * @param caption
     * @param mergeSingleStatus
     *            if <code>true</code> and there is only a single status, then this composers caption is not added
     *            as a separate status, but prepended to the status' message.
     */
    CaptionErrorStatusComposer(String caption, boolean mergeSingleStatus) {
        this.caption = caption;
        this.mergeSingleStatus = mergeSingleStatus;
    }

    /**
     * With merging enabled, one status becomes "caption: message" instead of a nested status.
     * Otherwise the caption wraps every status under the highest severity among them.
     */
    @Override
    protected Status combineMultipleStatuses(Collection<? extends Status> statuses) {
        if (mergeSingleStatus && statuses.size() == 1) {
            return StatusUtils.prefixMessage(statuses.iterator().next(), caption + ": ");
        }
        return new DefaultStatus(StatusUtils.maxSeverity(statuses), caption, null,
                statuses);
    }

}
