/*
 * Reads a SeedComponent from an XML stream in two passes: the bytes are first checked against the
 * relaxed schema, then replayed into a StAX-based parse. When the stream supports mark/reset it is
 * rewound; otherwise the bytes read during validation are buffered in memory and parsed from that
 * copy. Parsing is a tree of nested processor classes that share one event reader. Each processor
 * reads its start tag through readAndValidateStartElement, dispatches child elements by qualified
 * name to the next processor, and writes into the model object handed down from its parent.
 * Unknown children of the root or of id stop the parse with an exception.
 */
package com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.CoordinateSystemRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.ProjectionMethodRef;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponent;
import com.sap.prd.commonrepo.artifactvariants.seedcomponent.model.internal.SeedComponentFactory;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractDeserialization;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractTextElementProcessor;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractXmlEventProcessor;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.XmlEventProcessor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

import org.apache.commons.io.input.TeeInputStream;
import org.apache.commons.io.output.ByteArrayOutputStream;

public class SeedComponentDeserializerImpl extends SeedComponentDeserializer {

	SeedComponentDeserializerImpl() {
	}

	@Override
	public SeedComponent deserialize(InputStream is) throws Exception {
		
		// A new factory and a newly parsed schema are built on every call, so nothing is shared
		// between deserializations.
		SeedComponentSchemaValidator validator = SchemaValidatorFactory.newInstance().createRelaxedSchemaValidator();
		if (is.markSupported()) {
			// remember the current position so the stream can be read again after validation
			is.mark(Integer.MAX_VALUE);
			new Validation(is, validator).validateAgainstSchema();
			is.reset();
		} else {
			// The tee writes every byte the validator consumes into the copy, so the parse sees
			// the same bytes that were validated; the whole document is held in memory.
			ByteArrayOutputStream copy = new ByteArrayOutputStream();
			TeeInputStream streamCopier = new TeeInputStream(is, copy);
			new Validation(streamCopier, validator).validateAgainstSchema();
			is = new ByteArrayInputStream(copy.toByteArray());
		}
		// At this point is has either been reset to its marked position or replaced by the
		// in-memory copy, and any validation failure has already thrown.
		return new Deserialization(is).deserialize();
	}

	class Validation {
		private InputStream is;
		private SeedComponentSchemaValidator validator;

		public Validation(InputStream is, SeedComponentSchemaValidator validator) {
			this.is = is;
			this.validator = validator;
		}

		/**
		 * Any exception from the validator, including SAXException for schema violations and
		 * IOException, is wrapped in an unchecked RuntimeException, so deserialize fails before
		 * parsing starts; a null validator skips the check.
		 */
		public void validateAgainstSchema() {
			if (validator == null) {
				return;
			}
			try {
				validator.validate(is);
			} catch (Exception ex) {
				throw new RuntimeException("Schema validation failed: ", ex);
			}
		}
	}

	/**
	 * eventReader is inherited from AbstractDeserialization; this subclass only supplies the
	 * document-level step.
	 */
	class Deserialization extends AbstractDeserialization<SeedComponent> {

		private SeedComponentFactory modelFactory = SeedComponentFactory.newInstance();
		private SeedComponent seedComponent;

		Deserialization(InputStream is) {
			super(is);
		}

		@Override
		protected SeedComponent processDocument() throws Exception {

			// A new empty SeedComponent is created per document, and the processors fill this same
			// instance in place before it is returned.
			seedComponent = modelFactory.createSeedComponent();			

			// Moves to the first element so that SeedComponentProcessor finds the root start tag
			// next.
			eventReader.toNextChildElement();
			return new SeedComponentProcessor(eventReader).processEvents(seedComponent);
		}
	}

	private static String safeGetAttribValue(Attribute attrib) {
		return attrib == null ? null : attrib.getValue();
	}

	/**
	 * Handles the root element by routing each child to a processor chosen by name, in any order
	 * and any number of times; a later coordinateSystem or projectionMethod replaces the earlier
	 * one on the model.
	 */
	private class SeedComponentProcessor extends AbstractXmlEventProcessor<SeedComponent, SeedComponent> {
		public SeedComponentProcessor(XMLEventReaderWithHelpers eventReader) {
			super(eventReader, SerializationConstants.TAG_ROOT_ELEMENT);
		}

		@Override
		public SeedComponent processEvents(SeedComponent modelElement) throws XMLStreamException {
			readAndValidateStartElement();
			while (eventReader.toNextChildElement()) {
				getProcessor().processEvents(modelElement);
			}
			return modelElement;
		}

		/**
		 * Peeks without consuming, so the chosen processor can read its own start tag; an unknown
		 * name raises a RuntimeException rather than the XMLStreamException used inside id.
		 */
		private AbstractXmlEventProcessor<?, SeedComponent> getProcessor() throws XMLStreamException {
			StartElement child = eventReader.peek().asStartElement();
			QName name = child.getName();
			if (SerializationConstants.TAG_COORDINATE_SYTEM.equals(name)) {
				return new CoordinateSystemRefProcessor(eventReader);
			}
			if (SerializationConstants.TAG_PROJECTION_METHOD.equals(name)) {
				return new ProjectionMethodProcessor(eventReader);
			}
			throw new RuntimeException("Encountered unexpected tag: " + name);
		}
	}

	private class CoordinateSystemRefProcessor extends
			AbstractXmlEventProcessor<CoordinateSystemRef, SeedComponent> {
		public CoordinateSystemRefProcessor(XMLEventReaderWithHelpers eventReader) {
			super(eventReader, SerializationConstants.TAG_COORDINATE_SYTEM);
		}

		@Override
		public CoordinateSystemRef processEvents(SeedComponent modelElement) throws XMLStreamException {
			readAndValidateStartElement();
			// The reference is attached before its children are read, so an empty coordinateSystem
			// element still yields a reference with no GAV.
			CoordinateSystemRef cosy = SeedComponentFactory.newInstance().createCoordinateSystemRef();
			modelElement.setCoordinateSystemRef(cosy);
			while (eventReader.toNextChildElement()) {
				new CoordinateSystemIdProcessor(eventReader).processEvents(cosy);
			}
			eventReader.toAfterElement();
			return cosy;
		}
	}

	private class CoordinateSystemIdProcessor extends AbstractXmlEventProcessor<CoordinateSystemRef, CoordinateSystemRef> {
		public CoordinateSystemIdProcessor(XMLEventReaderWithHelpers eventReader) {
			super(eventReader, SerializationConstants.TAG_ID);
		}		

		@Override
		public CoordinateSystemRef processEvents(CoordinateSystemRef cosy) throws XMLStreamException {
			readAndValidateStartElement();
			while (eventReader.toNextChildElement()) {
				// createOrGetGAV runs once per child, so groupId, artifactId and version all land
				// in one GAV; e.g. <id><groupId>g</groupId><version>1</version></id> creates the
				// GAV on groupId, reuses it for version, and never sets artifactId.
				getProcessor().processEvents(createOrGetGAV(cosy));
			}
			eventReader.toAfterElement();
			return cosy;
		}
		
		/**
		 * A second id element finds the GAV from the first one and overwrites only the fields it
		 * contains.
		 */
		private GAV createOrGetGAV(CoordinateSystemRef coordinateSystemRef) {
			if (coordinateSystemRef.getGAV() != null) {
				return coordinateSystemRef.getGAV();
			} 
			return coordinateSystemRef.setGAV(ArtifactModelFactory.newInstance().createGAV()).getGAV();			
		}	

		private XmlEventProcessor<String, GAV> getProcessor() throws XMLStreamException {
			StartElement startElement = eventReader.peek().asStartElement();
			QName name = startElement.getName();
			if (SerializationConstants.TAG_GROUP_ID.equals(name)) {
				return new GroupIdProcessor(eventReader);
			}
			if (SerializationConstants.TAG_ARTIFACT_ID.equals(name)) {
				return new ArtifactIdProcessor(eventReader);
			}
			if (SerializationConstants.TAG_VERSION.equals(name)) {
				return new VersionProcessor(eventReader);
			}			
			throw unexpectedElement(startElement);
		}

		/**
		 * The three text processors differ only in tag and setter: each lets
		 * AbstractTextElementProcessor handle the element first and then stores the text on the
		 * shared GAV.
		 */
		private class GroupIdProcessor extends AbstractTextElementProcessor<GAV> {
			public GroupIdProcessor(XMLEventReaderWithHelpers eventReader) {
				super(eventReader, SerializationConstants.TAG_GROUP_ID);
			}

			@Override
			protected void processElementText(GAV modelElement, String elementText) {
				super.processElementText(modelElement, elementText);
				modelElement.setGroupId(elementText);
			}
		}

		private class ArtifactIdProcessor extends AbstractTextElementProcessor<GAV> {
			public ArtifactIdProcessor(XMLEventReaderWithHelpers eventReader) {
				super(eventReader, SerializationConstants.TAG_ARTIFACT_ID);
			}

			@Override
			protected void processElementText(GAV modelElement, String elementText) {
				super.processElementText(modelElement, elementText);
				modelElement.setArtifactId(elementText);
			}
		}

		private class VersionProcessor extends AbstractTextElementProcessor<GAV> {
			public VersionProcessor(XMLEventReaderWithHelpers eventReader) {
				super(eventReader, SerializationConstants.TAG_VERSION);
			}

			@Override
			protected void processElementText(GAV modelElement, String elementText) {
				super.processElementText(modelElement, elementText);
				modelElement.setVersion(elementText);
			}
		}

	}
	

	private class ProjectionMethodProcessor extends AbstractXmlEventProcessor<ProjectionMethodRef, SeedComponent> {

		public ProjectionMethodProcessor(XMLEventReaderWithHelpers eventReader) {
			super(eventReader, SerializationConstants.TAG_PROJECTION_METHOD);
		}

		@Override
		public ProjectionMethodRef processEvents(SeedComponent modelElement) throws XMLStreamException {
			// The name attribute has no namespace; when it is absent, getAttributeByName gives
			// null and safeGetAttribValue turns that into a null name instead of a
			// NullPointerException.
			StartElement startElement = readAndValidateStartElement();
			Attribute nameAttrib = startElement.getAttributeByName(SerializationConstants.ATTRIB_NAME);
			
			ProjectionMethodRef projection = SeedComponentFactory.newInstance().createProjectionMethod();
			projection.setName(safeGetAttribValue(nameAttrib));
			
			modelElement.setProjectionMethod(projection);
			
			// No child content of projectionMethod is inspected; the reader is moved on past the
			// element.
			eventReader.toAfterElement();
			return projection;
		}
	}


	/**
	 * The location goes into both the message text and the exception's own location field, so
	 * callers can get line and column either way.
	 */
	private XMLStreamException unexpectedElement(StartElement element) {
		return new XMLStreamException(String.format("%s: xml element is unexpected: %s", element.getLocation(), element.getName()), element.getLocation());
	}

}
