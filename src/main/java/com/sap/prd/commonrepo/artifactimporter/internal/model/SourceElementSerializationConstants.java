/*
 * Property keys and type values shared by source element serializers and deserializers; both sides
 * must use the same strings for a round trip to work.
 */
package com.sap.prd.commonrepo.artifactimporter.internal.model;

class SourceElementSerializationConstants {

    /**
     * Key whose value picks the deserializer in SourceElementDeserializer.createDeserializer.
     */
    static final String PROP_SOURCEELEMENTTYPE = "sourceElementType";

    static final String PROP_ARTIFACT = "artifact";

    static final String PROP_RENAME_PATTERN = "renamePattern";

    /**
     * The stored value is "artifacts"; changing it breaks reading Properties written with the old
     * value.
     */
    static final String SOURCEELEMENTTYPE_ARTIFACT = "artifacts";

    static final String SOURCEELEMENTTYPE_UNZIP = "unzip";

    static final String PROP_UNZIP_ZIPFILESOURCE = "zipFileSource";

    static final String SOURCEELEMENTTYPE_UNTAR = "untar";

    static final String PROP_UNTAR_TARFILESOURCE = "tarFileSource";

    static final String PROP_UNTAR_COMPRESSIONFORMAT = "compressionFormat";

}
