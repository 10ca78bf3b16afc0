package com.sap.prd.commonrepo.artifactdeployer.internal.model;

import java.util.List;

/**
 * Interface of a status composer, i.e. an object which composes statuses to a single status or multistatus object.
 *
 */
public interface StatusComposer {

    /**
     * Composes multiple status objects to a single status object or a multistatus object.
     *
     * @param statuses
     *            status objects to be combined.
     * @return composed status.
     * @throws Exception
     *             A problem occurred during status composing.
     */
    Status compose(List<? extends Status> statuses) throws Exception;
}
