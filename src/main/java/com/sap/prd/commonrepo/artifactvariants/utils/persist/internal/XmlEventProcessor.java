package com.sap.prd.commonrepo.artifactvariants.utils.persist.internal;

import javax.xml.stream.XMLStreamException;

/**
 * Interface of a XML event stream processor with generic model element and generic result type.
 * 
 * @param <T> the return result type
 * @param <M> the model element that is parsed/processed
 */
public interface XmlEventProcessor<T, M> {

    /**
     * Reads and validates the content of the currently peeked tag and invokes a callback method when the tags name is expected.
     * Consumes the event, so the event reader is advanced to the next tag.
     * 
     * @param modelElement the model element that is going to be populated
     * @return the parse result of the processor
     */
    T processEvents(final M modelElement) throws XMLStreamException;
}
