package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * A template for an event processor that <br>
 * - reads the next XML tag when the tags name is expected<br>
 * - hands over the tag name and the event reader<br>
 * 
 * @param <T> the return result type
 * @param <M> the model element that is parsed/processed
 */
public abstract class AbstractXmlEventProcessor<T, M> implements XmlEventProcessor<T, M> {

    protected final QName                 tagName;
    protected final XMLEventReaderWithHelpers eventReader;

    public AbstractXmlEventProcessor(final XMLEventReaderWithHelpers eventReader, final QName tagName) {
        this.tagName = tagName;
        this.eventReader = eventReader;
    }

    protected StartElement peekAndValidateStartElement() throws XMLStreamException {
        // The next event must be a start element; any other event, such as whitespace or an end
        // tag, makes asStartElement throw a ClassCastException.
        final StartElement startElement = eventReader.peek().asStartElement();
        // QName equality compares namespace URI and local part, not the prefix.
        if (!tagName.equals(startElement.getName())) {
            throw new IllegalStateException(
                String.format("XML event processor for tag %s encountered tag: %s", tagName.toString(), startElement.getName().toString()));
        }
        return startElement;
    }

    protected StartElement readAndValidateStartElement() throws XMLStreamException {
        final StartElement startElement = peekAndValidateStartElement();
        // Advances only after validation, so on a mismatch the reader stays on the rejected tag.
        eventReader.next();
        return startElement;
    }

}
