/*
 * Names shared by the serializer and deserializer: every element lives in one namespace while
 * attributes have none, so both sides must use these QNames for tags to match.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import javax.xml.namespace.QName;

final class SerializationConstants {

    
	/*Namespace constants*/
	final static String XML_NAMESPACE = "urn:xml.sap.com:ArtifactRepository:ArtifactVariants:SeedComponent";
	/**
	 * Written as the schemaVersion attribute on the root element.
	 */
	final static String XML_SCHEMA_VERSION = "0.1";
	final static String XML_ENCODING_UTF8 = "UTF-8";

	/*Tag constants*/
	final static QName TAG_ROOT_ELEMENT = new QName(SerializationConstants.XML_NAMESPACE, "seedComponent");
	final static QName TAG_COORDINATE_SYTEM = new QName(SerializationConstants.XML_NAMESPACE, "coordinateSystem");
	final static QName TAG_ID = new QName(SerializationConstants.XML_NAMESPACE, "id");
	final static QName TAG_GROUP_ID = new QName(SerializationConstants.XML_NAMESPACE, "groupId");
	final static QName TAG_ARTIFACT_ID = new QName(SerializationConstants.XML_NAMESPACE, "artifactId");
	final static QName TAG_VERSION = new QName(SerializationConstants.XML_NAMESPACE, "version");
	final static QName TAG_PROJECTION_METHOD = new QName(SerializationConstants.XML_NAMESPACE, "projectionMethod");
	
	/*Attribute constants*/
	final static QName ATTRIB_NAME = new QName(null, "name");
	/**
	 * QName maps a null namespace URI to the empty namespace, so these attribute names match
	 * attributes written without a prefix.
	 */
	final static QName ATTRIB_SCHEMA_VERSION = new QName(null, "schemaVersion");
}
