/*
 * Reads an XML input stream into a model of type T. deserialize builds a StAX event reader over
 * the stream, passes control to the subclass's processDocument, and closes the reader whatever the
 * outcome. The reader sits in the shared eventReader field, so subclasses can use it only during a
 * deserialize call.
 */
package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;
import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLFactoryUtils;

import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;

/**
 * XML deserialization of a hierarchical data structure into a model.
 *
 * @param <T>
 *            type of the model
 */
public abstract class AbstractDeserialization<T> {

    protected XMLEventReaderWithHelpers eventReader;
    protected final InputStream         inStream;

    protected abstract T processDocument() throws Exception;

    public AbstractDeserialization(final InputStream inStream) {
        this.inStream = inStream;
    }

    /**
     * Deserializes the XML stream into the model.
     *
     * @return the model deserialized
     * @throws Exception
     */
    public T deserialize() throws Exception {
        try {
            setupXMLReading();
            return processDocument();
        } finally {
            closeXMLReading();
        }
    }

    private void setupXMLReading() throws Exception {
        final XMLInputFactory xmlInputFactory = XMLFactoryUtils.createXMLInputFactory();
        // External entities are switched off, so the parser does not resolve or expand entity
        // content from outside the document.
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        eventReader = XMLEventReaderWithHelpers.getInstance(xmlInputFactory.createXMLEventReader(inStream));
    }

    private void closeXMLReading() {
        if (eventReader != null) {
            try {
                eventReader.close();
            } catch (final Exception ignore) {
            }
        }
        // Cleared even when close fails, so the next deserialize call starts with a freshly built
        // reader.
        eventReader = null;
    }
}
