/*
 * Keeps one MessageHistory per thread; problem formats a message and appends it to the calling
 * thread's history, which get returns for marking and reading.
 */
package com.sap.prd.base.util;

/**
 * The problems recorded by the current thread.
 */
public class ProblemHistory {

    private static final ThreadLocal<MessageHistory> HISTORY = new ThreadLocal<MessageHistory>() {
        @Override
        protected MessageHistory initialValue() {
            return new MessageHistory();
        }
    };

    public static MessageHistory get() {
        return HISTORY.get();
    }

    public static void problem(Throwable cause, String format, Object... args) {
        get().add(new Message(cause, StringUtils.format(format, args)));
    }
}
