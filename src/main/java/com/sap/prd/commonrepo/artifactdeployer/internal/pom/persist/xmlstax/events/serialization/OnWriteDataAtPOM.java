/*
 * Event carrying the pom extension being written, queued after the pom start tag; create is the
 * only way to build one, and the constructor rejects a null extension.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.artifactmodel.core.PropertiesExtension;

public class OnWriteDataAtPOM implements Event {

    private final PropertiesExtension<Object> pom;

    private OnWriteDataAtPOM(PropertiesExtension<Object> pom) {
        if (pom == null) {
            throw new NullPointerException();
        }
        this.pom = pom;
    }

    public PropertiesExtension<Object> getPom() {
        return pom;
    }

    public static OnWriteDataAtPOM create(PropertiesExtension<Object> pom) {
        return new OnWriteDataAtPOM(pom);
    }
}
