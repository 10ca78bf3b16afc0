package com.sap.prd.base.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A snapshot of messages in the order they were recorded.
 */
public class MessageList implements Iterable<Message> {

    private final List<Message> messages;

    public MessageList(List<Message> messages) {
        // Copied, so later changes to the given list, such as a history sublist, never show here.
        this.messages = new ArrayList<Message>(messages);
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    @Override
    public Iterator<Message> iterator() {
        return messages.iterator();
    }

    /**
     * Prints the header (when not null), then one indented line a message.
     */
    public void print(PrintWriter w, String header) {
        if (header != null) {
            w.println(header);
        }
        for (Message m : messages) {
            w.println("  " + m);
        }
        // Flushed because the PrintStream variant wraps each call in a new PrintWriter that is
        // never closed.
        w.flush();
    }

    public void print(PrintStream s, String header) {
        PrintWriter w = new PrintWriter(s);
        print(w, header);
    }
}
