/*
 * Logger that records every call in memory as a Message holding its category, origin and message
 * array, for later inspection; clear empties the record.
 */
package com.sap.prd.base.context.log;

import java.util.ArrayList;
import java.util.List;

public class MemoryLogger implements Logger {

    static public enum MessageCategory {

        ERROR, WARNING, INFO
    }

    static public class Message {

        private MessageCategory type;
        private Object origin;
        /**
         * Stored as passed, not copied.
         */
        private Object[] message;

        public Message(MessageCategory type, Object origin, Object[] message) {
            this.type = type;
            this.origin = origin;
            this.message = message;
        }

        public MessageCategory getType() {
            return type;
        }

        public Object getOrigin() {
            return origin;
        }

        public Object[] getMessage() {
            return message;
        }

        /**
         * Formats the stored array as Log does, so toString gives e.g. "ERROR(null): failed".
         */
        public String getStringMessage() {
            return Log.getStringMessage(message);
        }

        public String toString() {
            return "" + getType() + "(" + getOrigin() + "): " + getStringMessage();
        }
    }

    private List<Message> messages = new ArrayList<Message>();

    /**
     * The live list is returned, so callers see later messages and can modify it.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public void clear() {
        messages.clear();
    }

    public void error(Object origin, Object... msg) {
        messages.add(new Message(MessageCategory.ERROR, origin, msg));
    }

    public void warning(Object origin, Object... msg) {
        messages.add(new Message(MessageCategory.WARNING, origin, msg));
    }

    public void info(Object origin, Object... msg) {
        messages.add(new Message(MessageCategory.INFO, origin, msg));
    }
}
