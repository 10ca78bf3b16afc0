/*
 * Holds the qualified element names of the build metadata XML, shared by this package's
 * deserializer and serializer so both read and write identical names; it cannot be instantiated.
 */
package com.sap.prd.commonrepo.buildmetadata.model.persist.xmlstax;

import javax.xml.namespace.QName;

final class Contants {
    private Contants() {
    };

    /**
     * Every QName below uses this namespace URI, so changing it changes every element name written
     * and accepted.
     */
    protected static final String XML_NAMESPACE = "urn:com.sap.prd.commonrepo:artifactmodel:buildmetadata:1.0";
    protected static final QName XML_METADATA = new QName(XML_NAMESPACE, "buildMetadata");
    protected static final QName XML_ENTRY = new QName(XML_NAMESPACE, "entry");
    protected static final QName XML_FILES = new QName(XML_NAMESPACE, "files");
    protected static final QName XML_FILE = new QName(XML_NAMESPACE, "file");
    protected static final QName XML_METADATAREF = new QName(XML_NAMESPACE, "buildMetadataRef");
    protected static final QName XML_GAV = new QName(XML_NAMESPACE, "gav");
    protected static final QName XML_GAV_GROUPID = new QName(XML_NAMESPACE, "groupId");
    protected static final QName XML_GAV_ARTIFACTID = new QName(XML_NAMESPACE, "artifactId");
    protected static final QName XML_GAV_VERSION = new QName(XML_NAMESPACE, "version");
}
