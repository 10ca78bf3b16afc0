/*
 * Supplies the default element handler: it ignores its own start and end, ignorable whitespace and
 * closed children, but rejects any child element or non-whitespace text. Both rejections throw a
 * SAXParseException that carries the context's locator and its line:column. Subclasses override
 * only the callbacks for the content they accept.
 */
package com.sap.prd.commonrepo.artifactvariants.utils.xml.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;

public class ElementHandlerBase<C extends IParseContext> implements IElementHandler<C> {

    public ElementHandlerBase() {
        super();
    }

    public void onStartElement(String nsUri, String localName, String qName, Attributes attrs, C context) throws SAXParseException {
        // do nothing
    }

    public IElementHandler<C> onStartChild(String nsUri, String localName, String qName, Attributes attrs, C context) throws SAXParseException {
        String eName;
        // SAX may give an empty qualified name when it is unavailable, so the local name is used
        // instead for the message.
        if (qName.length() > 0) {
            // Qualified Name
            eName = qName;
        } else {
            // Local Name
            eName = localName;
        }

        throw new SAXParseException("unexpected element \"" + eName + "\" at " + context.getLocator().getLineNumber() + ":"
                + context.getLocator().getColumnNumber(), context.getLocator());
    }

    public void onEndChild(String nsUri, String localName, String qName, C context, IElementHandler<C> childHandler) throws SAXParseException {
        // do nothing
    }

    public void characters(char[] ch, int start, int length, C context) throws SAXParseException {
        // Clamps the scan to the buffer, e.g. start 2, length 10, array length 8 gives end 8.
        int end = Math.min(start + length, ch.length);
        for (int i = start; i < end; i++) {
            if (!Character.isWhitespace(ch[i])) {
                // The whole chunk is quoted, not just the first non-whitespace character found.
                String textData = new String(ch, start, length);
                throw new SAXParseException("unexpected text \"" + textData + "\" at " + context.getLocator().getLineNumber() + ":"
                        + context.getLocator().getColumnNumber(), context.getLocator());
            }
        }
    }

    public void ignorableWhitespace(char ch[], int start, int length, C context) throws SAXParseException {
        // do nothing;
    }

    public void onEndElement(String nsUri, String localName, C context) throws SAXParseException {
        // do nothing
    }

}
