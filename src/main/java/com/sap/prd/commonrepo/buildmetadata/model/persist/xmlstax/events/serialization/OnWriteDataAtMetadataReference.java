/*
 * Immutable Event wrapping one non-null MetadataReference, created only via create and exposed
 * through getReference.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax.events.serialization;

import com.sap.prd.base.eventing.Event;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

public final class OnWriteDataAtMetadataReference implements Event {
    
    private final MetadataReference ref;

    private OnWriteDataAtMetadataReference(MetadataReference ref) {
        // Null is rejected with a bare NullPointerException, so a missing reference fails at
        // creation rather than when getReference is read.
        if (ref == null) {
            throw new NullPointerException();
        }
        this.ref = ref;
    }

    public MetadataReference getReference() {
        return this.ref;
    }

    /**
     * Goes straight to the private constructor, so its null check covers every instance.
     */
    public static final OnWriteDataAtMetadataReference create(MetadataReference ref) {
        return new OnWriteDataAtMetadataReference(ref);
    }

}
