/*
 * Holds the namespace, schema location, element names and file coordinates used to write the
 * release metadata reference XML and to name both the reference file and the container it points
 * to.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import javax.xml.namespace.QName;

public class ReferenceFileConstants {

	private ReferenceFileConstants() {
	};
	
	static final String XML_VERSION = "1.0.0";
	/**
	 * The namespace ends with XML_VERSION, so changing the version changes both the namespace and
	 * the version attribute written on the root.
	 */
	static final String XML_NS = "urn:xml.sap.com:ArtifactRepository:ReleaseMetadataReference:" + XML_VERSION;
	static final String XML_SCHEMALOC_URI = "http://repository.example:8081/content/groups/build.milestones/com/sap/xml/artifactrepository-releasemetadata-reference/1.0.0/artifactrepository-releasemetadata-reference-1.0.0-releaseMetadataReference.xsd";
	static final String XML_SCHEMALOC_NS = "http://www.w3.org/2001/XMLSchema-instance";
	/**
	 * The xsi:schemaLocation value pairs the namespace and the schema URI, separated by one space.
	 */
	static final String XML_SCHEMALOC = XML_NS + " " + XML_SCHEMALOC_URI;
	
	static final QName XML_TAG_ROOT = new QName(XML_NS, "releaseMetadataReference");
	static final QName XML_TAG_GROUPID = new QName(XML_NS, "groupId");
	static final QName XML_TAG_ARTIFACTID = new QName(XML_NS, "artifactId");
	static final QName XML_TAG_VERSION = new QName(XML_NS, "version");
	static final QName XML_TAG_CLASSIFIER = new QName(XML_NS, "classifier");
	/**
	 * The extension is written in an element named "type".
	 */
	static final QName XML_TAG_EXTENSION = new QName(XML_NS, "type");

	/**
	 * Joined with METADATA_REF_EXTENSION in ReferenceFileAccessor to form the file name
	 * releaseMetadataReference.xml.
	 */
	static final String METADATA_REF_CLASSIFIER = "releaseMetadataReference";
	static final String METADATA_REF_EXTENSION = "xml";
	/**
	 * Written into every reference as its classifier and type, so each reference points at a
	 * releaseMetadata zip.
	 */
	static final String METADATA_CONTAINER_CLASSIFIER = "releaseMetadata";
	static final String METADATA_CONTAINER_EXTENSION = "zip";
	
}
