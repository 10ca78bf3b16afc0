/*
 * Shared base for serializers, holding the typed, non-null element to be written.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

abstract class SourceElementSerializerBase<E extends SourceElement> extends SourceElementSerializer {

    protected final E element;

    protected SourceElementSerializerBase(E element) {

        this.element = Preconditions.checkNotNull(element);
    }
}
