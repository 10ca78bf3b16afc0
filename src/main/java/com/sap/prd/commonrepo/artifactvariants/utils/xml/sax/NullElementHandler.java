package com.sap.prd.commonrepo.artifactvariants.utils.xml.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;

/**
 * Accepts anything: text is dropped and every child gets a fresh NullElementHandler, so a whole
 * subtree is skipped without error.
 */
public class NullElementHandler<C extends IParseContext> extends ElementHandlerBase<C> {

    @Override
    public void characters(char[] ch, int start, int length, C context) throws SAXParseException {
        // do nothing
    }

    @Override
    public IElementHandler<C> onStartChild(String nsUri, String localName, String qName, Attributes attrs, C context) throws SAXParseException {
        // we don't store any child. We just create an accept all element handler again,
        // so the whole subtree is ignored.
        return new NullElementHandler<C>();
    }
    
}
