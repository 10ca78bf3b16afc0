/*
 * Holds the namespace and qualified names of the pom element and its nested file element, shared
 * by the POM serializer and deserializer.
 */
package com.sap.prd.commonrepo.artifactdeployer.internal.pom.persist.xmlstax;

import javax.xml.namespace.QName;

final class Constants {

    private Constants() {
    }

    // POM
    protected static final String XML_NAMESPACE = "urn:com.sap.prd.commonrepo:artifactmodel:pom:1.0";
    protected static final QName XML_POM = new QName(XML_NAMESPACE, "pom");
    protected static final QName XML_FILE = new QName(XML_NAMESPACE, "file");

}
