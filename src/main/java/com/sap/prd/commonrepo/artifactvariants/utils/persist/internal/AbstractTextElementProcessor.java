package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import com.sap.prd.commonrepo.artifactmodel.xml.stream.XMLEventReaderWithHelpers;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;

/**
 * A template for an event processor that <br>
 * - expects a XML tag that contains only textual content<br>
 * - reads and validates the content of the currently peeked tag<br>
 * - invokes a callback method when the tags name is expected
 * 
 * @param <M> the model element that is parsed/processed
 */
public abstract class AbstractTextElementProcessor<M> extends AbstractXmlEventProcessor<String, M> {

    public AbstractTextElementProcessor(final XMLEventReaderWithHelpers eventReader, final QName tagName) {
        super(eventReader, tagName);
    }

    @Override
    public final String processEvents(M modelElement) throws XMLStreamException {
        // Consumes the start tag first. getElementText then returns the text, consumes the end tag
        // and fails if child elements occur.
        readAndValidateStartElement();
        String elementText = eventReader.getElementText();
        processElementText(modelElement, elementText);
        return elementText;
    }

    /**
     * Hook; the default does nothing, and the text is still returned.
     */
    protected void processElementText(M modelElement, String elementText) {
        // nothing to do
    }

}
