/*
 * Writes a SeedComponent as indented XML through a StAX event writer. serialize rejects null
 * arguments and hands off to a one-shot Serialization object. That object opens the writer, emits
 * the document, root and children in a fixed order, and closes the writer whether or not writing
 * fails. A missing coordinate system, projection method, GAV or GAV field produces no element. A
 * coordinate system without a GAV is still written as an empty element.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLIndentFormatter;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.CoordinateSystemRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.ProjectionMethodRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.util.XMLEventConsumer;

public class SeedComponentSerializerImpl extends SeedComponentSerializer {

	@Override
	public void serialize(SeedComponent seedComponent, OutputStream stream) throws Exception {
		// Both checks run before any writer is created, so a null argument leaves the stream
		// untouched.
		if(seedComponent == null)
			throw new NullPointerException();
		if(stream == null)
			throw new NullPointerException();
			
		new Serialization(seedComponent, stream).serialize();
	}
	
	/**
	 * Turns attributes into the Iterator that XMLEventFactory.createStartElement expects.
	 */
	private static <T> Iterator<T> iterator(T...elements) {
		return Arrays.asList(elements).iterator();
	}
	
	/**
	 * Holds the state for a single run; xef, xmlWriter and xml are set only by initXMLOutput and
	 * are used by every later step.
	 */
	class Serialization {		
		SeedComponent seedComponent;
		OutputStream outStream;
		private XMLEventFactory xef;
		private XMLEventWriter xmlWriter;
		private XMLEventConsumer xml;
		
		Serialization(SeedComponent seedComponent, OutputStream outStream) {
			this.seedComponent = seedComponent;
			this.outStream = outStream;
		}
		
		/**
		 * closeXMLOutput runs in finally so the writer is released even when a step throws, and
		 * that exception still reaches the caller.
		 */
		public void serialize() throws Exception {
			try {
				initXMLOutput();
				startDocument();
				serializeSeedComponent();
				endDocument();
			} finally {
				closeXMLOutput();
			}
		}

		private void initXMLOutput() throws XMLStreamException {
			xef = XMLFactoryUtils.createXMLEventFactory();
			XMLOutputFactory outputFactory = XMLFactoryUtils.createXMLOutputFactory();
			// With namespace repairing on, the writer emits xmlns declarations for the namespaced
			// tag QNames itself, because no namespace events are ever added.
			outputFactory.setProperty("javax.xml.stream.isRepairingNamespaces",Boolean.TRUE);	
			xmlWriter = outputFactory.createXMLEventWriter(outStream);
			// Content events go through the indenting formatter xml, while flush and close act on
			// xmlWriter directly.
			xml = new XMLIndentFormatter(xmlWriter, xef, "\t", 1);
		}
		
		/**
		 * Close failures are swallowed so they cannot mask an exception already thrown during
		 * writing; nulling the field turns a second call into a no-op.
		 */
		private void closeXMLOutput() {
			try {
				if (xmlWriter != null) {
					xmlWriter.close();
				}
			} catch (Exception ex) {
				// ignore
			}
			xmlWriter = null;
		}
		
		private void startDocument() throws XMLStreamException {
			xml.add(xef.createStartDocument(SerializationConstants.XML_ENCODING_UTF8, "1.0"));			
		}
		
		private void endDocument() throws XMLStreamException {
			xml.add(xef.createEndDocument());
			xmlWriter.flush();
		}

		private void serializeSeedComponent() throws XMLStreamException {
			Attribute schemaVersionAttrib = xef.createAttribute(SerializationConstants.ATTRIB_SCHEMA_VERSION, SerializationConstants.XML_SCHEMA_VERSION);
			xml.add(xef.createStartElement(SerializationConstants.TAG_ROOT_ELEMENT, iterator(schemaVersionAttrib), null));
			// coordinateSystem is always written before projectionMethod, although the
			// deserializer accepts either order.
			serializeCoordinateSystemRef(seedComponent);
			serializeProjectionMethod(seedComponent);
			xml.add(xef.createEndElement(SerializationConstants.TAG_ROOT_ELEMENT, null));
		}
		
		private void serializeProjectionMethod(SeedComponent seedComponent) throws XMLStreamException {
			
			if(seedComponent.getProjectionMethod()==null) {
				return;
			}
			
			ProjectionMethodRef projectionMethod = seedComponent.getProjectionMethod();
			xml.add(xef.createStartElement(SerializationConstants.TAG_PROJECTION_METHOD, null, null));
			// The attribute event must come straight after its start element and before the end
			// event; a null name gives an empty projectionMethod element with no attribute.
			if(projectionMethod.getName()!=null) {
				xml.add(xef.createAttribute(SerializationConstants.ATTRIB_NAME, projectionMethod.getName()));
			}
			xml.add(xef.createEndElement(SerializationConstants.TAG_PROJECTION_METHOD, null));
		}

		private void serializeCoordinateSystemRef(SeedComponent seedComponent) throws XMLStreamException {
			if(seedComponent.getCoordinateSystemRef()==null) {
				return;
			}
			// The element is written even when the reference has no GAV, which leaves
			// coordinateSystem empty.
			xml.add(xef.createStartElement(SerializationConstants.TAG_COORDINATE_SYTEM, null, null));			
			serializeCoordinateSystemRefGAV(seedComponent.getCoordinateSystemRef());
			xml.add(xef.createEndElement(SerializationConstants.TAG_COORDINATE_SYTEM, null));
		}
		
			
		private void serializeCoordinateSystemRefGAV(CoordinateSystemRef coordinateSystemRef) throws XMLStreamException {
			if(coordinateSystemRef.getGAV() == null) {
				return;
			}
			xml.add(xef.createStartElement(SerializationConstants.TAG_ID, null, null));
			GAV coordinateSystemGAV = seedComponent.getCoordinateSystemRef().getGAV(); 
			// Children come out in groupId, artifactId, version order, each omitted when null;
			// e.g. groupId g, artifactId null, version 1 gives
			// <id><groupId>g</groupId><version>1</version></id>.
			serializeGroupId(coordinateSystemGAV);
			serializeArtifactId(coordinateSystemGAV);
			serializeVersion(coordinateSystemGAV);
			xml.add(xef.createEndElement(SerializationConstants.TAG_ID, null));			
		}

		private void serializeVersion(GAV coordinateSystemGAV) throws XMLStreamException {
			if(coordinateSystemGAV.getVersion() == null) {
				return;
			}
			xml.add(xef.createStartElement(SerializationConstants.TAG_VERSION, null, null));
			xml.add(xef.createCharacters(coordinateSystemGAV.getVersion()));
			xml.add(xef.createEndElement(SerializationConstants.TAG_VERSION, null));
		}

		private void serializeArtifactId(GAV coordinateSystemGAV) throws XMLStreamException {
			if(coordinateSystemGAV.getArtifactId() == null) {
				return;
			}
			xml.add(xef.createStartElement(SerializationConstants.TAG_ARTIFACT_ID, null, null));
			xml.add(xef.createCharacters(coordinateSystemGAV.getArtifactId()));			
			xml.add(xef.createEndElement(SerializationConstants.TAG_ARTIFACT_ID, null));
		}

		private void serializeGroupId(GAV coordinateSystemGAV) throws XMLStreamException {
			if(coordinateSystemGAV.getGroupId() == null) {
				return;
			}
			xml.add(xef.createStartElement(SerializationConstants.TAG_GROUP_ID, null, null));
			xml.add(xef.createCharacters(coordinateSystemGAV.getGroupId()));
			xml.add(xef.createEndElement(SerializationConstants.TAG_GROUP_ID, null));			
		}
		
	}
}
