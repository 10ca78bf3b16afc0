/*
 * Records one failure: the failing component, the object being processed (null when there is none)
 * and the exception. The fields are package-visible so the formatter can read them.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.wiring.util;

import com.sap.prd.base.wiring.Component;

public class ErrorEntry<T> {

    final Component component;

    final T processedObj;

    final Exception ex;

    public ErrorEntry(final Component component, final T processedObj, final Exception ex) {

        this.component = component;
        this.processedObj = processedObj;
        this.ex = ex;
    }

}
