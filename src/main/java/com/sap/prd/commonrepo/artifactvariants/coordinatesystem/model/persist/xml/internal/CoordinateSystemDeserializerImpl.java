/*
 * Reads an XML document into a CoordinateSystem model in three passes over one stream. It first
 * finds the root element's schema version, then validates the whole document against the schema
 * for that version, and finally walks the events with a tree of small processors. A stream that
 * cannot mark and reset is first buffered into a byte array, so all three passes can start from
 * the same point. Each processor handles one element: it peeks at the next child's name, picks the
 * processor for that tag, and lets it consume that child and attach the model object it builds to
 * the parent. All processors share one event reader and one model factory owned by the
 * Deserialization instance.
 */
package com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal;

import static com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.persist.xml.internal.SerializationConstants.*;

import com.sap.prd.base.io.IOUtils;
import com.sap.prd.commonrepo.artifactmodel.core.ArtifactModelFactory;
import com.sap.prd.commonrepo.artifactmodel.core.GAV;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystem;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.CoordinateSystemFactory;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Dimension;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.NoMatchHint;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.PreferredVariation;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.Value;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivClass.ValueEquivRef;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent;
import com.sap.prd.commonrepo.artifactvariants.coordinatesystem.model.internal.ValueEquivalent.Fallback;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractDeserialization;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractTextElementProcessor;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.AbstractXmlEventProcessor;
import com.sap.prd.commonrepo.artifactvariants.utils.persist.internal.XmlEventProcessor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

import org.apache.commons.io.output.ByteArrayOutputStream;

class CoordinateSystemDeserializerImpl extends CoordinateSystemDeserializer {

    /**
     * Detection must come before validation because the validator is chosen by schema version.
     * Both passes rewind the stream to their mark, so deserialization still starts where the
     * caller's stream began. A null stream fails at once with NullPointerException rather than
     * inside one of the passes.
     */
    @Override
    public CoordinateSystem deserialize(InputStream inStream) throws Exception {
        if (inStream == null) {
            throw new NullPointerException();
        }
        inStream = toResettableInputStream(inStream);
        validate(inStream, detectSchemaVersion(inStream));
        return new Deserialization(inStream).deserialize();
    }

    /**
     * Returns the stream itself when it supports mark/reset. Otherwise it copies the content into
     * memory with IOUtils.toStream and wraps the bytes in a ByteArrayInputStream, which always
     * supports mark. In that case the whole document is held in memory, and the caller's stream is
     * not closed here.
     */
    private InputStream toResettableInputStream(InputStream inStream) throws IOException {
        if (inStream.markSupported()) {
            return inStream;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        IOUtils.toStream(baos, inStream);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    private String detectSchemaVersion(InputStream inStream) throws Exception, IOException {
        // Marking with Integer.MAX_VALUE lets a buffering stream keep every byte the detector
        // reads, so reset can rewind even if the parser reads well past the root element. For a
        // ByteArrayInputStream the limit is ignored.
        inStream.mark(Integer.MAX_VALUE);
        String schemaVersion = SchemaVersionDetector.detectSchemaVersion(inStream);
        // Reset runs only when detection returns normally; if detection throws, the exception
        // propagates and the stream stays wherever the parser stopped.
        inStream.reset();
        return schemaVersion;
    }

    private void validate(InputStream inStream, String schemaVersion) throws Exception, IOException {
        // Uses the same mark and reset pattern as detection, so the validator may read the
        // document to its end and the deserializer still sees it from the start.
        inStream.mark(Integer.MAX_VALUE);
        Validation.validate(inStream, schemaVersion);
        inStream.reset();
    }

    /**
     * Single-use helper: the static detectSchemaVersion builds one instance per stream and opens a
     * StAX reader on it. It reads only as far as the root start element and closes the reader in a
     * finally block, whatever the outcome.
     */
    private static class SchemaVersionDetector {

        private InputStream inStream;
        private XMLEventReaderWithHelpers eventReader;

        private SchemaVersionDetector(InputStream inStream) {
            if (inStream == null) {
                throw new NullPointerException();
            }
            this.inStream = inStream;
        }

        private String detectSchemaVersion() throws Exception {
            try {
                setupXMLReading();
                return processDocument();
            } finally {
                closeXMLReading();
            }
        }

        private void setupXMLReading() throws Exception {
            XMLInputFactory xmlInputFactory = XMLFactoryUtils.createXMLInputFactory();
            // External entities are switched off on this reader, so version detection does not
            // resolve entities declared outside the document.
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            eventReader = XMLEventReaderWithHelpers.getInstance(xmlInputFactory.createXMLEventReader(inStream));
        }

        /**
         * Errors from close are swallowed so they cannot replace the detected version or an
         * exception already thrown from processDocument. The field is cleared, so a second call
         * does nothing.
         */
        private void closeXMLReading() {
            if (eventReader != null) {
                try {
                    eventReader.close();
                } catch (Exception ex) {
                } // ignore
            }
            eventReader = null;
        }

        private String processDocument() throws Exception {
            // Positions the reader so the next event is expected to be the root start element;
            // asStartElement fails for any other event kind.
            eventReader.toNextChildElement();

            StartElement rootElement = eventReader.nextEvent().asStartElement();
            // The root must match the expected qualified name, namespace included. Any other root
            // fails with a RuntimeException naming the element found.
            if (!TAG_ROOT_ELEMENT.equals(rootElement.getName())) {
                throw new RuntimeException(String.format("unexpected root element: %s", rootElement.getName()));
            }

            // The version is returned exactly as written in the attribute; whether it is known is
            // checked later by Validation, not here.
            Attribute schemaVersionAttribute = rootElement.getAttributeByName(ATTRIB_SCHEMA_VERSION);
            if (schemaVersionAttribute == null) {
                throw new RuntimeException(String.format("attribute %s is missing at root element", ATTRIB_SCHEMA_VERSION));
            }
            return schemaVersionAttribute.getValue();
        }

        static String detectSchemaVersion(InputStream inStream) throws Exception {
            return new SchemaVersionDetector(inStream).detectSchemaVersion();
        }

    }

    /**
     * Checks the document against the schema for the detected version; both constructor arguments
     * must be non-null.
     */
    private static class Validation {

        private final InputStream inStream;
        private final String schemaVersion;

        private Validation(InputStream inStream, String schemaVersion) {
            if (inStream == null) {
                throw new NullPointerException();
            }
            if (schemaVersion == null) {
                throw new NullPointerException();
            }
            this.inStream = inStream;
            this.schemaVersion = schemaVersion;
        }

        private void validate() throws Exception {
            SchemaValidatorFactory validatorFactory = SchemaValidatorFactory.newInstance();
            // An unsupported version, for example 'x', fails here with a RuntimeException quoting
            // the value, before any validator is created.
            if (!validatorFactory.supportsSchemaVersion(schemaVersion)) {
                throw new RuntimeException(String.format("unknown schema version: '%s'", schemaVersion));
            }
            InputStreamSchemaValidator validator = validatorFactory.createSchemaValidator(schemaVersion);
            validator.validate(inStream);
        }

        static void validate(InputStream inStream, String schemaVersion) throws Exception {
            new Validation(inStream, schemaVersion).validate();
        }

    }

    /**
     * Builds the model from the validated stream. processDocument is the hook that creates the
     * empty CoordinateSystem and hands the root element to CoordinateSystemProcessor. The inner
     * processor classes are non-static, so they all use this object's modelFactory and
     * eventReader.
     */
    private static class Deserialization extends AbstractDeserialization<CoordinateSystem> {

        private CoordinateSystem coordinateSystem;
        private CoordinateSystemFactory modelFactory = CoordinateSystemFactory.newInstance();

        Deserialization(InputStream inStream) {
            super(inStream);
        }

        @Override
        protected CoordinateSystem processDocument() throws XMLStreamException {
            // The empty model is created before any element is read, so every processor below adds
            // into this same instance.
            this.coordinateSystem = modelFactory.createCoordinateSystem();
            eventReader.toNextChildElement();
            return new CoordinateSystemProcessor().processEvents(coordinateSystem);
        }

        /**
         * Returns rather than throws the exception, so callers can write throw
         * unexpectedElement(...) to end a branch. The message starts with the element's location,
         * which points to the failing spot in the input.
         */
        private XMLStreamException unexpectedElement(StartElement element) {
            return new XMLStreamException(String.format("%s: xml element is unexpected: %s", element.getLocation(), element.getName()), element.getLocation());
        }

        /**
         * Handles the root element. Its children may be dimensions or id elements, in any order
         * and number, and each is dispatched by its qualified name.
         */
        private class CoordinateSystemProcessor extends AbstractXmlEventProcessor<CoordinateSystem, CoordinateSystem> {

            public CoordinateSystemProcessor() {
                super(Deserialization.this.eventReader, TAG_ROOT_ELEMENT);
            }

            @Override
            public CoordinateSystem processEvents(CoordinateSystem cosy) throws XMLStreamException {
                readAndValidateStartElement();
                // Each pass asks the reader for the next child, and the chosen processor consumes
                // that whole child before the next pass begins.
                while (eventReader.toNextChildElement()) {
                    getProcessor().processEvents(cosy);
                }
                return cosy;
            }

            private XmlEventProcessor<?, CoordinateSystem> getProcessor() throws XMLStreamException {
                // peek does not consume the start element, so the processor picked here can still
                // read and check that element itself.
                StartElement child = eventReader.peek().asStartElement();
                QName name = child.getName();
                if (TAG_DIMENSIONS.equals(name)) {
                    return new DimensionsProcessor(eventReader);
                } else if (TAG_ID.equals(name)) {
                    return new IdProcessor(eventReader);
                } else {
                    throw unexpectedElement(child);
                }
            }

        }

        /**
         * Reads the container of dimension elements. It builds no list of its own: each
         * DimensionProcessor appends into cosy.getDimensions(), and that list is returned.
         */
        private class DimensionsProcessor extends AbstractXmlEventProcessor<List<Dimension>, CoordinateSystem> {

            public DimensionsProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_DIMENSIONS);
            }

            @Override
            public List<Dimension> processEvents(CoordinateSystem cosy) throws XMLStreamException {
                readAndValidateStartElement();
                while (eventReader.toNextChildElement()) {
                    // Every child is parsed as a dimension; DimensionProcessor's own tag check
                    // rejects any other element.
                    new DimensionProcessor(eventReader).processEvents(cosy);
                }
                eventReader.toAfterElement();
                return cosy.getDimensions();
            }

        }

        private class DimensionProcessor extends AbstractXmlEventProcessor<Dimension, CoordinateSystem> {

            public DimensionProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_DIMENSION);
            }

            @Override
            public Dimension processEvents(CoordinateSystem cosy) throws XMLStreamException {
                // The dimension is added to the model before its children are parsed. Values and
                // hints therefore land in an object already in the list, and a later failure
                // leaves it partly filled.
                StartElement startElement = readAndValidateStartElement();
                Dimension dim = modelFactory.createDimension();
                cosy.getDimensions().add(dim);

                // A missing name attribute gives a null name rather than an exception.
                dim.setName(safeGetAttribValue(startElement.getAttributeByName(ATTRIB_NAME)));

                while (eventReader.toNextChildElement()) {
                    getProcessor().processEvents(dim);
                }
                eventReader.toAfterElement();
                return dim;
            }

            /**
             * Chooses among values, equivalence classes and no-match hint containers. Unlike the
             * other dispatchers, this one raises a RuntimeException carrying the element's string
             * form instead of an XMLStreamException.
             */
            private XmlEventProcessor<?, Dimension> getProcessor() throws XMLStreamException {
                StartElement element = eventReader.peek().asStartElement();
                if (isValue(element)) {
                    return new ValueProcessor(eventReader);
                } else if (isValueEquivClass(element)) {
                    return new ValueEquivClassProcessor(eventReader);
                } else if (isNoMatchHint(element)) {
                    return new NoMatchHintsProcessor(eventReader);
                } else {
                    throw new RuntimeException("unexpected start element: " + element);
                }
            }

            private boolean isValue(StartElement element) {
                return TAG_VALUE.equals(element.getName());
            }

            private boolean isValueEquivClass(StartElement element) {
                return TAG_EQUIVALENCE_CLASS.equals(element.getName());
            }

            private boolean isNoMatchHint(StartElement element) {
                return TAG_NO_MATCH_HINT.equals(element.getName());
            }

        }

        /**
         * Shared base for processors of elements that can carry fallbacks.
         * getValueEquivalentProcessor returns null for any other child, so each subclass decides
         * what else it accepts.
         */
        private abstract class AbstractValueEquivalentProcessor<T, M>
                extends AbstractXmlEventProcessor<T, M> {

            public AbstractValueEquivalentProcessor(XMLEventReaderWithHelpers eventReader, QName tagName) {
                super(eventReader, tagName);
            }

            /**
             * Returns a processor for a single fallback or for a fallback sequence, or null when
             * the peeked child is neither.
             */
            protected XmlEventProcessor<?, ValueEquivalent> getValueEquivalentProcessor() throws XMLStreamException {
                StartElement startElement = eventReader.peek().asStartElement();
                if (isFallback(startElement)) {
                    return new FallbackProcessor(eventReader);
                } else if (isFallbackSequence(startElement)) {
                    return new FallbackSequenceProcessor(eventReader);
                } else {
                    return null;
                }
            }

            private boolean isFallback(StartElement element) {
                return TAG_FALLBACK.equals(element.getName());
            }

            private boolean isFallbackSequence(StartElement element) {
                return TAG_FALLBACK_SEQUENCE.equals(element.getName());
            }

        }

        /**
         * Parses one value element, taking its name from the name attribute. Its only children may
         * be fallbacks or fallback sequences, which are added to the value because a Value is
         * passed where a ValueEquivalent is expected.
         */
        private class ValueProcessor extends AbstractValueEquivalentProcessor<Value, Dimension> {

            public ValueProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_VALUE);
            }

            @Override
            public Value processEvents(Dimension dimension) throws XMLStreamException {
                StartElement startElement = readAndValidateStartElement();
                Value value = modelFactory.createValue();
                value.setName(safeGetAttribValue(startElement.getAttributeByName(ATTRIB_NAME)));
                dimension.getValues().add(value);

                while (eventReader.toNextChildElement()) {
                    getProcessor().processEvents(value);
                }
                eventReader.toAfterElement();
                return value;
            }

            private XmlEventProcessor<?, ValueEquivalent> getProcessor() throws XMLStreamException {
                XmlEventProcessor<?, ValueEquivalent> processor = getValueEquivalentProcessor();
                // A null from the base means the child is neither kind of fallback, and a value
                // allows nothing else.
                if (processor == null) {
                    throw unexpectedElement(eventReader.peek().asStartElement());
                }
                return processor;
            }

        }

        /**
         * Parses an equivalence class. Besides fallbacks, it accepts references to values by name,
         * each appended to the class's equivalent values.
         */
        private class ValueEquivClassProcessor extends AbstractValueEquivalentProcessor<ValueEquivClass, Dimension> {

            public ValueEquivClassProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_EQUIVALENCE_CLASS);
            }

            @Override
            public ValueEquivClass processEvents(Dimension dimension) throws XMLStreamException {
                StartElement startElement = readAndValidateStartElement();
                ValueEquivClass valueEquivClass = modelFactory.createValueEquivClass();
                valueEquivClass.setName(safeGetAttribValue(startElement.getAttributeByName(ATTRIB_NAME)));
                dimension.getValueEquivClasses().add(valueEquivClass);

                while (eventReader.toNextChildElement()) {
                    getProcessor().processEvents(valueEquivClass);
                }
                eventReader.toAfterElement();
                return valueEquivClass;
            }

            /**
             * The wildcard type lets one method return both the fallback processors, typed for
             * ValueEquivalent, and ValueEquivRefProcessor, typed for ValueEquivClass, since either
             * can process a ValueEquivClass.
             */
            private XmlEventProcessor<?, ? super ValueEquivClass> getProcessor() throws XMLStreamException {
                StartElement startElement = eventReader.peek().asStartElement();
                // Fallback tags are tried first; the reference tag is checked only when the base
                // returns null.
                XmlEventProcessor<?, ? super ValueEquivClass> processor = getValueEquivalentProcessor();
                if (processor != null) {
                    return processor;
                } else if (isValueEquivRef(startElement)) {
                    return new ValueEquivRefProcessor(eventReader);
                } else {
                    throw unexpectedElement(startElement);
                }
            }

            private boolean isValueEquivRef(StartElement element) {
                return TAG_VALUE_EQUIV_REF.equals(element.getName());
            }

        }

        private class ValueEquivRefProcessor
                extends AbstractXmlEventProcessor<ValueEquivRef, ValueEquivClass> {

            public ValueEquivRefProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_VALUE_EQUIV_REF);
            }

            /**
             * Records only the referenced value's name, taken from the name attribute; this method
             * does not check that a value of that name exists in the dimension.
             */
            @Override
            public ValueEquivRef processEvents(ValueEquivClass valueEquivClass) throws XMLStreamException {
                StartElement startElement = readAndValidateStartElement();
                ValueEquivRef equivRef = modelFactory.createValueEquivRefOfValueEquivClass();
                equivRef.setValueName(safeGetAttribValue(startElement.getAttributeByName(ATTRIB_NAME)));
                valueEquivClass.getEquivalentValues().add(equivRef);
                eventReader.toAfterElement();
                return equivRef;
            }

        }

        /**
         * Reads the no-match hint container. Its only allowed children are preferred variation
         * elements, each added to the dimension's hint list, which is then returned.
         */
        private class NoMatchHintsProcessor
                extends AbstractXmlEventProcessor<Iterable<NoMatchHint>, Dimension> {

            public NoMatchHintsProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_NO_MATCH_HINT);
            }

            @Override
            public Iterable<NoMatchHint> processEvents(Dimension dimension) throws XMLStreamException {
                readAndValidateStartElement();
                while (eventReader.toNextChildElement()) {
                    getProcessor().processEvents(dimension);
                }
                eventReader.toAfterElement();
                return dimension.getNoMatchHints();
            }

            private AbstractXmlEventProcessor<?, Dimension> getProcessor() throws XMLStreamException {
                StartElement startElement = eventReader.peek().asStartElement();
                if (isPreferredVariation(startElement)) {
                    return new PreferredVariationProcessor(eventReader);
                }
                throw unexpectedElement(startElement);
            }

            private boolean isPreferredVariation(StartElement element) {
                return TAG_PREFERRED_VARIATION.equals(element.getName());
            }
        }

        private class PreferredVariationProcessor
                extends AbstractXmlEventProcessor<PreferredVariation, Dimension> {

            public PreferredVariationProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_PREFERRED_VARIATION);
            }

            @Override
            public PreferredVariation processEvents(Dimension dimension) throws XMLStreamException {
                StartElement startElement = readAndValidateStartElement();
                PreferredVariation preferredVariation = modelFactory.createPreferredVariation();
                // The dimension attribute names the dimension to prefer; a missing attribute gives
                // null.
                preferredVariation.setDimensionName(safeGetAttribValue(startElement.getAttributeByName(ATTRIB_DIMENSION)));
                dimension.getNoMatchHints().add(preferredVariation);
                eventReader.toAfterElement();
                return preferredVariation;
            }
        }

        /**
         * Flattens a fallback sequence. Each child is parsed as a single fallback and appended to
         * the same owner's fallback list in document order, so a sequence of two fallbacks and two
         * separate fallback elements produce the same list. Returns null because the result type
         * is Void.
         */
        private class FallbackSequenceProcessor
                extends AbstractXmlEventProcessor<Void, ValueEquivalent> {

            public FallbackSequenceProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_FALLBACK_SEQUENCE);
            }

            @Override
            public Void processEvents(ValueEquivalent valueEquivalent) throws XMLStreamException {
                readAndValidateStartElement();
                while (eventReader.toNextChildElement()) {
                    new FallbackProcessor(eventReader).processEvents(valueEquivalent);
                }
                eventReader.toAfterElement();
                return null;
            }

        }

        private class FallbackProcessor
                extends AbstractXmlEventProcessor<Fallback, ValueEquivalent> {

            public FallbackProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_FALLBACK);
            }

            @Override
            public Fallback processEvents(ValueEquivalent valueEquivalent) throws XMLStreamException {
                StartElement element = readAndValidateStartElement();
                Fallback fallback = modelFactory.createFallback();
                // The fallback's target comes from the value attribute, not the name attribute
                // used for values and classes.
                fallback.setValueName(safeGetAttribValue(element.getAttributeByName(ATTRIB_VALUE)));
                valueEquivalent.getFallbacks().add(fallback);
                eventReader.toAfterElement();
                return fallback;
            }

        }

        /**
         * Reads the id element into the model's GAV. Its children groupId, artifactId and version
         * may come in any order, and each sets one field.
         */
        private class IdProcessor extends AbstractXmlEventProcessor<CoordinateSystem, CoordinateSystem> {

            public IdProcessor(XMLEventReaderWithHelpers eventReader) {
                super(eventReader, TAG_ID);
            }

            @Override
            public CoordinateSystem processEvents(CoordinateSystem cosy) throws XMLStreamException {
                readAndValidateStartElement();
                while (eventReader.toNextChildElement()) {
                    // The GAV is fetched or created per child. An id element with no children
                    // therefore leaves the model's id null, and several id elements fill one
                    // shared GAV.
                    getProcessor().processEvents(createOrGetGAV(cosy));
                }
                eventReader.toAfterElement();
                return cosy;
            }

            /**
             * Reuses an existing id. Otherwise it creates a new GAV via ArtifactModelFactory,
             * stores it with setId, and reads it back through setId's result.
             */
            private GAV createOrGetGAV(CoordinateSystem cosy) {
                if (cosy.getId() != null) {
                    return cosy.getId();
                }
                return cosy.setId(ArtifactModelFactory.newInstance().createGAV()).getId();
            }

            private XmlEventProcessor<String, GAV> getProcessor() throws XMLStreamException {
                StartElement startElement = eventReader.peek().asStartElement();
                QName name = startElement.getName();
                if (TAG_GROUP_ID.equals(name)) {
                    return new GroupIdProcessor(eventReader);
                } else if (TAG_ARTIFACT_ID.equals(name)) {
                    return new ArtifactIdProcessor(eventReader);
                } else if (TAG_VERSION.equals(name)) {
                    return new VersionProcessor(eventReader);
                } else {
                    throw unexpectedElement(startElement);
                }
            }

            /**
             * Each text processor passes the element's text to one setter. A repeated child
             * overwrites the earlier value, so the last one wins.
             */
            private class GroupIdProcessor extends AbstractTextElementProcessor<GAV> {

                public GroupIdProcessor(XMLEventReaderWithHelpers eventReader) {
                    super(eventReader, TAG_GROUP_ID);
                }

                @Override
                protected void processElementText(GAV id, String groupId) {
                    id.setGroupId(groupId);
                }

            }

            private class ArtifactIdProcessor extends AbstractTextElementProcessor<GAV> {

                public ArtifactIdProcessor(XMLEventReaderWithHelpers eventReader) {
                    super(eventReader, TAG_ARTIFACT_ID);
                }

                @Override
                protected void processElementText(GAV id, String artifactId) {
                    id.setArtifactId(artifactId);
                }

            }

            private class VersionProcessor extends AbstractTextElementProcessor<GAV> {

                public VersionProcessor(XMLEventReaderWithHelpers eventReader) {
                    super(eventReader, TAG_VERSION);
                }

                @Override
                protected void processElementText(GAV id, String version) {
                    id.setVersion(version);
                }

            }

        }

        /**
         * Lets every processor read optional attributes: a missing attribute yields null instead
         * of a NullPointerException.
         */
        private static String safeGetAttribValue(Attribute attrib) {
            return (attrib == null) ? null : attrib.getValue();
        }

    }

}
