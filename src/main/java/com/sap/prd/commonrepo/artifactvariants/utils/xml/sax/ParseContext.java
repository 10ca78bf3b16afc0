package com.sap.prd.commonrepo.artifactvariants.utils.xml.sax;

import org.xml.sax.Locator;

/**
 * Parse context that keeps the document locator; parsers extend it with their own state.
 */
public class ParseContext implements IParseContext {

    /**
     * Null until the parser passes a locator to setLocator.
     */
    private Locator locator;

    @Override
    public Locator getLocator() {
        return locator;
    }

    @Override
    public void setLocator(Locator locator) {
        this.locator = locator;
    }
}
