/*
 * Gathers the names and values that describe the container descriptor XML: the format version, a
 * namespace built from that version, the schema-location attribute value, and the qualified
 * element names that the serializer writes and the deserializer checks.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import javax.xml.namespace.QName;

class ContainerDescriptorConstants {

    /**
     * Private so the holder of constants is never instantiated.
     */
    private ContainerDescriptorConstants() {
    }

    /**
     * (S) The file format version we write.
     */
    static final String XML_VERSION = "1.0.0";

    /**
     * The namespace ends with the format version, so changing the version also changes the
     * namespace of every element name below.
     */
    static final String XML_NS = "urn:xml.sap.com:ArtifactRepository:ReleaseMetadataContent:" + XML_VERSION;
    static final String XML_SCHEMALOC_URI = "http://repo.example:8081/nexus/content/repositories/build.milestones/com/sap/xml/artifactrepository-releasemetadata-content/1.0.0/artifactrepository-releasemetadata-content-1.0.0-releaseMetadataContent.xsd";
    static final String XML_SCHEMALOC_NS = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * The schemaLocation value is a namespace followed by a space and the schema location, as the
     * XML Schema instance attribute expects.
     */
    static final String XML_SCHEMALOC = XML_NS + " " + XML_SCHEMALOC_URI;

    /**
     * (S) The descriptor's element names.
     */
    static final QName XML_TAG_ROOT = new QName(XML_NS, "releaseMetadataContent");
    /**
     * All element names share one namespace, and readers compare full QNames, so both the local
     * name and the namespace must match.
     */
    static final QName XML_TAG_ENTRY = new QName(XML_NS, "releaseMetadata");
    static final QName XML_TAG_TYPE_ID = new QName(XML_NS, "type");
    static final QName XML_TAG_TYPE_DISPLAYNAME = new QName(XML_NS, "displayName");
    static final QName XML_TAG_DIR = new QName(XML_NS, "directory");

}
