/*
 * Writes a CoordinateSystem model to an output stream as namespaced XML, tagged with the schema
 * version from SerializationConstants. The outer serialize checks both arguments and hands off to
 * a new Serialization object, which owns the StAX event factory and writer for that one document.
 * Serialization.serialize sets up output, starts the document, emits the element tree, ends the
 * document, and closes the writer even when a step fails. The tree is written depth first: the
 * root with its schemaVersion attribute, an optional id, then dimensions. Each dimension holds
 * values, equivalence classes and no-match hints, and every element is opened and closed by the
 * method that emits it.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLIndentFormatter;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.NoMatchHint;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.PreferredVariation;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.util.XMLEventConsumer;

class CoordinateSystemSerializerImpl extends CoordinateSystemSerializer {
	@Override
	public void serialize(final CoordinateSystem coordinateSystem,
			final OutputStream stream) throws Exception {
		// Both arguments are checked before any XML output is set up, so a null argument fails
		// without anything being written.
		if (coordinateSystem == null)
			throw new NullPointerException();
		if (stream == null)
			throw new NullPointerException();

		// A new Serialization on each call keeps all writer state out of this instance, so
		// separate calls never share a writer.
		new Serialization(coordinateSystem, stream).serialize();
	}

	/**
	 * Holds the state for one document; xef, xmlWriter and xml stay null until initXMLOutput runs,
	 * so every emit method relies on serialize calling it first.
	 */
	private class Serialization {
		private final CoordinateSystem coordinateSystem;

		private final OutputStream outStream;

		private XMLEventFactory xef;

		private XMLEventWriter xmlWriter;

		/**
		 * All events are added through this indenting wrapper rather than to xmlWriter directly;
		 * xmlWriter itself is used only for flush and close.
		 */
		private XMLEventConsumer xml;

		Serialization(final CoordinateSystem coordinateSystem, final OutputStream outStream) {
			this.coordinateSystem = coordinateSystem;
			this.outStream = outStream;
		}

		void serialize() throws XMLStreamException {
			// closeXMLOutput runs in finally, so the writer is released even after a partial
			// document.
			try {
				initXMLOutput();
				startDocument();
				serializeCoordinateSystem();
				endDocument();
			} finally {
				closeXMLOutput();
			}
		}

		private void initXMLOutput() throws FactoryConfigurationError,
				XMLStreamException {
			xef = XMLFactoryUtils.createXMLEventFactory();
			final XMLOutputFactory outputFactory = XMLFactoryUtils.createXMLOutputFactory();
			// Repairing mode makes the writer bind and declare the namespace of each QName itself,
			// which is needed because no namespace events are added and every start element passes
			// null for namespaces.
			outputFactory.setProperty(
					"javax.xml.stream.isRepairingNamespaces", true);
			xmlWriter = outputFactory.createXMLEventWriter(outStream);
			// Wraps xmlWriter so that events added through xml are written with the "\t" indent
			// string.
			xml = new XMLIndentFormatter(xmlWriter, xef, "\t", 1);
		}

		private void closeXMLOutput() {
			// A failure while closing is swallowed so that it cannot replace an exception already
			// thrown from the try block in serialize.
			try {
				if (xmlWriter != null)
					xmlWriter.close();
			} catch (Exception ex) {
				/* nothing to do */
			}
			// Clearing the field makes a second close a no-op.
			xmlWriter = null;
		}
		
		private void startDocument()
				throws XMLStreamException {
			xml.add(xef.createStartDocument(
					SerializationConstants.XML_ENCODING_UTF8, "1.0"));
		}

		private void endDocument()
				throws XMLStreamException {
			xml.add(xef.createEndDocument());
			// The flush pushes buffered events to outStream before the finally block closes the
			// writer.
			xmlWriter.flush();
		}

		private void serializeCoordinateSystem()
				throws XMLStreamException {
			Attribute schemaVersionAttrib = xef.createAttribute(
					SerializationConstants.ATTRIB_SCHEMA_VERSION,
					SerializationConstants.XML_SCHEMA_VERSION);
			// The root is the only element built with an attribute iterator; every later attribute
			// is added as a separate event after its start element.
			xml.add(xef.createStartElement(
					SerializationConstants.TAG_ROOT_ELEMENT,
					iterator(schemaVersionAttrib),
					null));
			
			serializeId(coordinateSystem.getId());
			serializeDimensions(coordinateSystem);

			xml.add(xef.createEndElement(SerializationConstants.TAG_ROOT_ELEMENT,
					null));
		}

		private void serializeId(GAV id)
				throws XMLStreamException {
			// A null id leaves out the whole id element, and each GAV part below is also skipped
			// when null; with only a groupId set, the output is an id element holding just a
			// groupId.
			if (id == null)
				return;
			xml.add(xef.createStartElement(SerializationConstants.TAG_ID, null,
					null));

			serializeGroupId(id);
			serializeArtifactId(id);
			serializeVersion(id);

			xml.add(xef.createEndElement(SerializationConstants.TAG_ID, null));
		}

		private void serializeGroupId(GAV coordinateSystemGAV)
				throws XMLStreamException {
			if (coordinateSystemGAV.getGroupId() == null)
				return;
			xml.add(xef.createStartElement(SerializationConstants.TAG_GROUP_ID,
					null, null));
			xml.add(xef.createCharacters(coordinateSystemGAV.getGroupId()));
			xml.add(xef.createEndElement(SerializationConstants.TAG_GROUP_ID,
					null));
		}

		private void serializeArtifactId(GAV coordinateSystemGAV)
				throws XMLStreamException {
			if (coordinateSystemGAV.getArtifactId() == null)
				return;
			xml.add(xef.createStartElement(
					SerializationConstants.TAG_ARTIFACT_ID, null, null));
			xml.add(xef.createCharacters(coordinateSystemGAV.getArtifactId()));
			xml.add(xef.createEndElement(
					SerializationConstants.TAG_ARTIFACT_ID, null));
		}

		private void serializeVersion(GAV coordinateSystemGAV)
				throws XMLStreamException {
			if (coordinateSystemGAV.getVersion() == null)
				return;
			xml.add(xef.createStartElement(SerializationConstants.TAG_VERSION,
					null, null));
			xml.add(xef.createCharacters(coordinateSystemGAV.getVersion()));
			xml.add(xef.createEndElement(SerializationConstants.TAG_VERSION,
					null));
		}

		private void serializeDimensions(CoordinateSystem coordinateSystem)
				throws XMLStreamException {
			// With no dimensions, the dimensions wrapper is left out entirely rather than written
			// empty.
			if (coordinateSystem.getDimensions().size() == 0)
				return;

			xml.add(xef.createStartElement(
					SerializationConstants.TAG_DIMENSIONS, null, null));

			for (Dimension dim : coordinateSystem.getDimensions()) {
				serializeDimension(dim);
			}

			xml.add(xef.createEndElement(
					SerializationConstants.TAG_DIMENSIONS, null));
		}

		private void serializeDimension(Dimension dim)
				throws XMLStreamException {
			StartElement element = xef.createStartElement(
					SerializationConstants.TAG_DIMENSION, null, null);
			xml.add(element);
			// The attribute event must come straight after its start element and before any child
			// event, or it cannot attach to that element; every emit method below keeps this
			// order.
			if (dim.getName() != null)
				xml.add(xef.createAttribute(SerializationConstants.ATTRIB_NAME,
						dim.getName()));

			serializeValues(dim.getValues());
			serializeValueEquivClasses(dim.getValueEquivClasses());
			serializeNoMatchHints(dim.getNoMatchHints());

			xml.add(xef.createEndElement(
					SerializationConstants.TAG_DIMENSION, null));
		}
		
		private void serializeValues(List<Value> values)
				throws XMLStreamException {
			// Values are written in list order with no wrapper element, and serializeDimension
			// then adds the equivalence classes and hints, so the children of a dimension are
			// grouped by kind.
			for (Value v : values) {
				serializeValue(v);
			}
		}
		
		private void serializeValue(Value v)
				throws XMLStreamException {
			xml.add(xef.createStartElement(
					SerializationConstants.TAG_VALUE, null, null));
			if (v.getName() != null)
				xml.add(xef.createAttribute(SerializationConstants.ATTRIB_NAME,
						v.getName()));
			serializeFallbacks(v.getFallbacks());
			xml.add(xef.createEndElement(
					SerializationConstants.TAG_VALUE, null));
		}
		
		private void serializeFallbacks(List<ValueEquivalent.Fallback> fallbackValues)
				throws XMLStreamException {
			// The fallbackSequence wrapper is added only for two or more fallbacks: three
			// fallbacks give a fallbackSequence with three fallback children, one gives a bare
			// fallback, and none writes nothing.
			if (fallbackValues.size() > 1)
				xml.add(xef.createStartElement(SerializationConstants.TAG_FALLBACK_SEQUENCE, null, null));
			for (ValueEquivalent.Fallback fallback : fallbackValues) {
				serializeFallback(fallback);
			}
			if (fallbackValues.size() > 1)
				xml.add(xef.createEndElement(SerializationConstants.TAG_FALLBACK_SEQUENCE, null));
		}		
		
		private void serializeFallback(ValueEquivalent.Fallback fallback)
				throws XMLStreamException {
			StartElement element = xef.createStartElement(
					SerializationConstants.TAG_FALLBACK, null, null);
			xml.add(element);
			// The fallback target goes into the value attribute, not name.
			if (fallback.getValueName() != null)
				xml.add(xef.createAttribute(
						SerializationConstants.ATTRIB_VALUE,
						fallback.getValueName()));
			xml.add(xef.createEndElement(
					SerializationConstants.TAG_FALLBACK, null));
		}		

		private void serializeValueEquivClasses(List<ValueEquivClass> valueEquivClasses)
				throws XMLStreamException {
			for (ValueEquivClass veqc : valueEquivClasses) {
				serializeValueEquivClass(veqc);
			}
		}
		
		private void serializeValueEquivClass(ValueEquivClass veqc)
				throws XMLStreamException {
			StartElement element = xef.createStartElement(
					SerializationConstants.TAG_EQUIVALENCE_CLASS, null, null);
			xml.add(element);
			if (veqc.getName() != null)
				xml.add(xef.createAttribute(
						SerializationConstants.ATTRIB_NAME,
						veqc.getName()));
			// Fallbacks are written before the valueRef elements inside each valueEquivalence.
			serializeFallbacks(veqc.getFallbacks());
			serializeValueEquivRefs(veqc.getEquivalentValues());
			xml.add(xef.createEndElement(
					SerializationConstants.TAG_EQUIVALENCE_CLASS, null));
		}		

		private void serializeValueEquivRefs(List<ValueEquivClass.ValueEquivRef> valueEquivRefs)
				throws XMLStreamException {
			for (ValueEquivClass.ValueEquivRef ref : valueEquivRefs) {
				serializeValueEquivRef(ref);
			}
		}
		
		private void serializeValueEquivRef(ValueEquivClass.ValueEquivRef ref)
				throws XMLStreamException {
			StartElement element = xef.createStartElement(
					SerializationConstants.TAG_VALUE_EQUIV_REF, null, null);
			xml.add(element);
			if (ref.getValueName() != null)
				xml.add(xef.createAttribute(
						SerializationConstants.ATTRIB_NAME,
						ref.getValueName()));
			xml.add(xef.createEndElement(
					SerializationConstants.TAG_VALUE_EQUIV_REF, null));
		}		

		private void serializeNoMatchHints(List<NoMatchHint> noMatchHints)
				throws XMLStreamException {
			// As with dimensions, an empty list writes no ifNoMatch element at all.
			if (noMatchHints.size() == 0)
				return;

			xml.add(xef.createStartElement(
					SerializationConstants.TAG_NO_MATCH_HINT, null, null));

			for (NoMatchHint hint : noMatchHints) {
				serializeNoMatchHint(hint);
			}

			xml.add(xef.createEndElement(
					SerializationConstants.TAG_NO_MATCH_HINT, null));
		}

		private void serializeNoMatchHint(NoMatchHint hint)
				throws XMLStreamException {
			// Only PreferredVariation can be written; any other NoMatchHint type ends the whole
			// serialization with a RuntimeException, and whatever events were already added stay
			// in the stream.
			if (hint instanceof PreferredVariation)
				serializePreferredVariation((PreferredVariation)hint);
			else
				throw new RuntimeException(
						"cannot serialize no-match hint of type "
								+ hint.getClass().getName());
		}

		private void serializePreferredVariation(PreferredVariation hint)
				throws XMLStreamException {
			StartElement element = xef.createStartElement(
					SerializationConstants.TAG_PREFERRED_VARIATION, null, null);
			xml.add(element);
			// The referenced dimension is written as the dimension attribute; when it is null, the
			// element is written empty.
			if (hint.getDimensionName() != null)
				xml.add(xef.createAttribute(
						SerializationConstants.ATTRIB_DIMENSION,
						hint.getDimensionName()));
			xml.add(xef.createEndElement(
					SerializationConstants.TAG_PREFERRED_VARIATION, null));
		}
	}
	
	/**
	 * Turns varargs into an iterator for the attribute parameter of createStartElement; it is used
	 * only for the root's single attribute.
	 */
	private static <T> Iterator<T> iterator(T... elements) {
		return Arrays.asList(elements).iterator();     
	}
}
