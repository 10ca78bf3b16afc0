/*
 * Holds the names that define the coordinate system XML format: the namespace, the schema version
 * and encoding written into the prolog and root, the qualified element names, and the attribute
 * names. Every element lives in XML_NAMESPACE, while every attribute uses a null namespace and so
 * appears unprefixed.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import javax.xml.namespace.QName;

final class SerializationConstants {
	final static String XML_NAMESPACE = "urn:xml.sap.com:ArtifactRepository:ArtifactVariants:CoordinateSystem";

	/**
	 * The serializer writes this as the root's schemaVersion attribute, and it matches one of the
	 * two versions that SchemaValidatorFactory registers.
	 */
	final static String XML_SCHEMA_VERSION = "0.2";

	final static String XML_ENCODING_UTF8 = "UTF-8";

	final static QName TAG_ROOT_ELEMENT = new QName(XML_NAMESPACE, "coordinateSystem");

	final static QName TAG_ID = new QName(XML_NAMESPACE, "id");

	final static QName TAG_GROUP_ID = new QName(XML_NAMESPACE, "groupId");
	
	final static QName TAG_ARTIFACT_ID = new QName(XML_NAMESPACE, "artifactId");

	final static QName TAG_VERSION = new QName(XML_NAMESPACE, "version");	
	
	final static QName TAG_DIMENSIONS = new QName(XML_NAMESPACE, "dimensions");

	final static QName TAG_DIMENSION = new QName(XML_NAMESPACE, "dimension");

	final static QName TAG_VALUE_EQUIV_REF = new QName(XML_NAMESPACE, "valueRef");	

	final static QName TAG_EQUIVALENCE_CLASS = new QName(XML_NAMESPACE, "valueEquivalence");

	final static QName TAG_VALUE = new QName(XML_NAMESPACE, "value");

	final static QName TAG_NO_MATCH_HINT = new QName(XML_NAMESPACE, "ifNoMatch");

	final static QName TAG_PREFERRED_VARIATION = new QName(XML_NAMESPACE, "preferredVariation");

	final static QName TAG_FALLBACK = new QName(XML_NAMESPACE, "fallback");
		
	final static QName TAG_FALLBACK_SEQUENCE = new QName(XML_NAMESPACE, "fallbackSequence");
	
	/**
	 * A null namespace URI gives these QNames the empty namespace, so the attributes stay
	 * unqualified even though their elements are namespaced.
	 */
	final static QName ATTRIB_SCHEMA_VERSION = new QName(null, "schemaVersion");

	final static QName ATTRIB_NAME = new QName(null, "name");

	final static QName ATTRIB_VALUE = new QName(null, "value");

	final static QName ATTRIB_DIMENSION = new QName(null, "dimension");
}
