package com.sap.prd.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Records messages in order; a mark remembers a position, so that the messages recorded after it
 * can be taken.
 */
public class MessageHistory {

    private final List<Message> messages = new ArrayList<Message>();

    void add(Message m) {
        messages.add(m);
    }

    /**
     * The messages recorded since the mark; a null mark gives all of them.
     */
    public MessageList getMessageList(Mark m) {
        // Clamped to the current size, so a mark past the end gives an empty list instead of an
        // exception.
        int from = m == null ? 0 : Math.min(m.position, messages.size());
        // MessageList copies this view, so later additions never change the returned list.
        return new MessageList(messages.subList(from, messages.size()));
    }

    /**
     * A position in a history.
     */
    public class Mark {

        /**
         * Fixed when the mark is created.
         */
        private final int position = messages.size();

        public MessageList getMessageList() {
            return MessageHistory.this.getMessageList(this);
        }
    }
}
