/*
 * Qualified names of the elements in the version-1.0 artifact model format, all in one namespace.
 * The deserializer picks its loader by matching this namespace on the root element. It then
 * compares each element's QName against these values, namespace and local name together.
 */
package com.sap.prd.commonrepo.artifactmodel.persist.xmlstax;

import javax.xml.namespace.QName;

final class CoreModelSerializationConstants {

	// constants
	// ------------------------------------------------------------------------
	static final String XML_NAMESPACE = "urn:com.sap.prd.commonrepo:artifactmodel:1.0";

	static final QName XML_ROOT = new QName(XML_NAMESPACE, "artifactmodel");
	static final QName XML_ARTIFACTS = new QName(XML_NAMESPACE, "artifacts");
	static final QName XML_GROUP = new QName(XML_NAMESPACE, "group");
	static final QName XML_ARTIFACT = new QName(XML_NAMESPACE, "artifact");
	static final QName XML_FILES = new QName(XML_NAMESPACE, "files");
	static final QName XML_FILE = new QName(XML_NAMESPACE, "file");

	// construction
	// ------------------------------------------------------------------------
	private CoreModelSerializationConstants() {
	}

}
