package com.sap.prd.base.util;

/**
 * One recorded problem: a text and the exception behind it, if any.
 */
public class Message {

    private final String text;

    private final Throwable cause;

    public Message(Throwable cause, String text) {
        this.cause = cause;
        this.text = text;
    }

    @Override
    public String toString() {
        // With a cause: the text, then ": ", then the cause's toString.
        return cause == null ? text : text + ": " + cause;
    }
}
