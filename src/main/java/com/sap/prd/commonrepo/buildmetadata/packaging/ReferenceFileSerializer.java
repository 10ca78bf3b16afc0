/*
 * Writes one reference XML document as StAX events in UTF-8. The root carries the xsi schema
 * location and a version attribute, followed by groupId, artifactId and version from the
 * reference's GAV, then the fixed classifier and type of the metadata container. Newlines and tabs
 * are added as ignorable space to indent the child elements. Each call writes the whole document
 * in one pass and then closes the event writer.
 */
package com.sap.prd.commonrepo.buildmetadata.packaging;

import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.buildmetadata.model.MetadataReference;

import java.io.OutputStream;
import java.util.concurrent.Callable;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;

class ReferenceFileSerializer implements Callable<Void> {

	private final MetadataReference ref;
	private final OutputStream out;

	ReferenceFileSerializer(MetadataReference reference, OutputStream outStream) {
		if (reference == null) {
			throw new NullPointerException();
		}
		if (outStream == null) {
			throw new NullPointerException();
		}
		this.ref = reference;
		this.out = outStream;
	}

	@Override
	public Void call() throws Exception {
		final XMLOutputFactory xmlOutputFactory = XMLFactoryUtils.createXMLOutputFactory();
		// With namespace repairing on, the writer itself emits the declarations needed for the
		// XML_NS element names, since no namespace event is added for them.
		xmlOutputFactory.setProperty("javax.xml.stream.isRepairingNamespaces", true);
		XMLEventFactory xef = XMLFactoryUtils.createXMLEventFactory();
		XMLEventWriter xml = null;
		try {
			xml = xmlOutputFactory.createXMLEventWriter(this.out, "UTF-8");
			// Binds XML_NS as the default namespace, so the elements are written without a prefix.
			xml.setDefaultNamespace(ReferenceFileConstants.XML_NS);
			xml.add(xef.createStartDocument());
			xml.add(xef.createIgnorableSpace("\n"));
			xml.add(xef.createStartElement(ReferenceFileConstants.XML_TAG_ROOT, null, null));
			xml.add(xef.createNamespace("xsi", ReferenceFileConstants.XML_SCHEMALOC_NS));
			xml.add(xef.createAttribute("xsi", ReferenceFileConstants.XML_SCHEMALOC_NS, "schemaLocation", ReferenceFileConstants.XML_SCHEMALOC));
			xml.add(xef.createAttribute("version", ReferenceFileConstants.XML_VERSION));
			xml.add(xef.createIgnorableSpace("\n\t"));
			xml.add(xef.createStartElement(ReferenceFileConstants.XML_TAG_GROUPID, null, null));
			// A null groupId still produces an empty groupId element.
			if (ref.getGAV().getGroupId() != null) {
				xml.add(xef.createCharacters(ref.getGAV().getGroupId()));
			}
			xml.add(xef.createEndElement(ReferenceFileConstants.XML_TAG_GROUPID, null));
			// for artifact ID no default is allowed
			if (ref.getGAV().getArtifactId() == null) {
				// The groupId events have already been added when this throws, so the stream may
				// hold a partial document.
				throw new NullPointerException("artifact id must not be null");
			}
			xml.add(xef.createIgnorableSpace("\n\t"));
			xml.add(xef.createStartElement(ReferenceFileConstants.XML_TAG_ARTIFACTID, null, null));
			xml.add(xef.createCharacters(ref.getGAV().getArtifactId()));
			xml.add(xef.createEndElement(ReferenceFileConstants.XML_TAG_ARTIFACTID, null));
			final String version;
			// A null version throws from determineArtifactVersion after the groupId and artifactId
			// events have been added.
			version = determineArtifactVersion();
			xml.add(xef.createIgnorableSpace("\n\t"));			
			xml.add(xef.createStartElement(ReferenceFileConstants.XML_TAG_VERSION, null, null));
			xml.add(xef.createCharacters(version));
			xml.add(xef.createEndElement(ReferenceFileConstants.XML_TAG_VERSION, null));
			xml.add(xef.createIgnorableSpace("\n\t"));			
			xml.add(xef.createStartElement(ReferenceFileConstants.XML_TAG_CLASSIFIER, null, null));
			// Classifier and type come from constants, not from the reference.
			xml.add(xef.createCharacters(ReferenceFileConstants.METADATA_CONTAINER_CLASSIFIER));
			xml.add(xef.createEndElement(ReferenceFileConstants.XML_TAG_CLASSIFIER, null));
			xml.add(xef.createIgnorableSpace("\n\t"));			
			xml.add(xef.createStartElement(ReferenceFileConstants.XML_TAG_EXTENSION, null, null));
			xml.add(xef.createCharacters(ReferenceFileConstants.METADATA_CONTAINER_EXTENSION));
			xml.add(xef.createEndElement(ReferenceFileConstants.XML_TAG_EXTENSION, null));
			xml.add(xef.createIgnorableSpace("\n"));
			xml.add(xef.createEndElement(ReferenceFileConstants.XML_TAG_ROOT, null));
			xml.add(xef.createEndDocument());
			// Flushes buffered events to the stream before the writer is closed.
			xml.flush();
		} finally {
			try {
				// An XMLStreamException from close is swallowed, so it cannot replace an exception
				// thrown in the try block.
				xml.close();
			} catch (XMLStreamException ex) {
				// ignore
			}
		}
		return null;
	}

	private String determineArtifactVersion() {
		final String version = this.ref.getGAV().getVersion();
		if (version == null) {
			throw new NullPointerException("version must be set");
		}
		return version;
	}

}
