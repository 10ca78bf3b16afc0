/*
 * Defines the per-element callbacks: the parent's onStartChild returns the child's handler, which
 * then receives onStartElement, characters, ignorableWhitespace and onEndElement. The parent's
 * onEndChild then gets that handler so it can collect what it gathered. The same context travels
 * through every call.
 */
package com.sap.prd.commonrepo.artifactvariants.utils.xml.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;

public interface IElementHandler<C extends IParseContext> {

    public abstract void onStartElement(String nsUri, String localName, String qName, Attributes attrs, C context) throws SAXParseException;

    /**
     * Must return the handler for the new child element, or throw to reject it.
     */
    public abstract IElementHandler<C> onStartChild(String nsUri, String localName, String qName, Attributes attrs, C context) throws SAXParseException;

    public abstract void onEndChild(String nsUri, String localName, String qName, C context, IElementHandler<C> childHandler) throws SAXParseException;

    public abstract void characters(char ch[], int start, int length, C context) throws SAXParseException;

    public abstract void ignorableWhitespace(char ch[], int start, int length, C context) throws SAXParseException;

    public abstract void onEndElement(String nsUri, String localName, C context) throws SAXParseException;

}
