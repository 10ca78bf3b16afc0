/*
 * Shared base for deserializers, keeping the non-null Properties they read from.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import com.google.common.base.Preconditions;

import java.util.Properties;

abstract class SourceElementDeserializerBase<E extends SourceElement> extends SourceElementDeserializer<E> {

    protected final Properties fromProps;

    protected SourceElementDeserializerBase(Properties fromProps) {

        // Rejects null input at construction, so subclasses can read fromProps without null
        // checks.
        this.fromProps = Preconditions.checkNotNull(fromProps);
    }
}
