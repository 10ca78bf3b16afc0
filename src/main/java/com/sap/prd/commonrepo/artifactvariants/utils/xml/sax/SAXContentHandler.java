package com.sap.prd.commonrepo.artifactvariants.utils.xml.sax;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Routes SAX events to a tree of IElementHandler objects and keeps the handlers of enclosing
 * elements on a stack. The root handler stands for the document: it gets onStartChild for the
 * document element, but never onStartElement or onEndElement.
 */
public class SAXContentHandler<C extends IParseContext> implements ContentHandler {

    private Stack<IElementHandler<C>> m_parentHandlers = new Stack<IElementHandler<C>>();
    private IElementHandler<C> m_currentHandler;
    private C m_context;

    public SAXContentHandler(C context, IElementHandler<C> rootHandler) {
        m_context = context;

        m_currentHandler = rootHandler;
    }

    /**
     * Implementation of ContentHandler members.
     */

    public void startElement(String nsUri, String localName, String qName, Attributes attrs) throws org.xml.sax.SAXException {
        // This is a start of a child node.
        IElementHandler<C> child = m_currentHandler.onStartChild(nsUri, localName, qName, attrs, m_context);

        // Store the parent handler and make 'child' our current handler.
        m_parentHandlers.push(m_currentHandler);
        // From here until the matching endElement, text and nested elements are routed to the
        // child.
        m_currentHandler = child;

        // Provide 'child' a notification that we are at the
        // beginning of this element.
        m_currentHandler.onStartElement(nsUri, localName, qName, attrs, m_context);
    }

    /**
     * The child's onEndElement runs before the parent's onEndChild, so the parent sees a finished
     * child.
     */
    public void endElement(String nsUri, String localName, String qName) throws org.xml.sax.SAXException {

        // Provide the 'current' handler a notification that we are
        // done with this element.
        m_currentHandler.onEndElement(nsUri, localName, m_context);

        // Retrieve the element handler for the _parent_
        // XML node.
        IElementHandler<C> childHandler = m_currentHandler;
        // Balanced SAX events keep the stack non-empty here. Once the document element ends, the
        // root handler is current again.
        m_currentHandler = m_parentHandlers.pop();

        if (m_currentHandler != null) {
            // Notify the parent that this child node has been closed.
            m_currentHandler.onEndChild(nsUri, localName, qName, m_context, childHandler);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        m_currentHandler.characters(ch, start, length, m_context);
    }

    public void endDocument() throws org.xml.sax.SAXException {
        // do nothing
    }

    public void endPrefixMapping(String prefix) throws org.xml.sax.SAXException {
        // do nothing
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        m_currentHandler.ignorableWhitespace(ch, start, length, m_context);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // do nothing
    }

    public void setDocumentLocator(Locator locator) {
        m_context.setLocator(locator);
    }

    public void skippedEntity(String name) throws org.xml.sax.SAXException {
        // do nothing
    }

    public void startDocument() throws org.xml.sax.SAXException {
        // do nothing
    }

    public void startPrefixMapping(String prefix, String uri) throws org.xml.sax.SAXException {
        // do nothing
    }
}
