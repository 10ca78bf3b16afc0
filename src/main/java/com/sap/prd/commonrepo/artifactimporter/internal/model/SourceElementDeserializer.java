/*
 * Rebuilds a SourceElement from Properties by reading the element-type key and choosing the
 * matching deserializer. Supported type values come from SourceElementSerializationConstants.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

import java.util.Properties;

public abstract class SourceElementDeserializer<E extends SourceElement> {

    public abstract E deserialize();

    public static final SourceElementDeserializer<? extends SourceElement> createDeserializer(Properties fromProps) {

        // getProperty returns null when the key is missing, which then matches no type below.
        String elementType = fromProps.getProperty(SourceElementSerializationConstants.PROP_SOURCEELEMENTTYPE);

        if (SourceElementSerializationConstants.SOURCEELEMENTTYPE_ARTIFACT.equals(elementType)) {
            return new ArtifactSourceElementDeserializer(fromProps);
        }

        if (SourceElementSerializationConstants.SOURCEELEMENTTYPE_UNZIP.equals(elementType)) {
            return new UnzipSourceElementDeserializer(fromProps);
        }

        if (SourceElementSerializationConstants.SOURCEELEMENTTYPE_UNTAR.equals(elementType)) {
            return new UntarSourceElementDeserializer(fromProps);
        }

        // Reached for any unknown or missing type; a missing one shows as 'null' in the message.
        throw new RuntimeException(String.format("error: unknown source element type '%s'", elementType));
    }

}
