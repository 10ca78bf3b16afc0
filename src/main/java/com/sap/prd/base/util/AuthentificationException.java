/*
 * Runtime exception for authentication failures that adds no behaviour; every constructor passes
 * its arguments straight to ExtendedRuntimeException.
 */
package com.sap.prd.base.util;

public class AuthentificationException extends ExtendedRuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthentificationException() {
    }

    /**
     * With a Mark, the problem list comes from that mark, or from the current ProblemHistory when
     * the mark is null.
     */
    public AuthentificationException(MessageHistory.Mark m, String message, Object... args) {
        super(m, message, args);
    }

    public AuthentificationException(MessageHistory.Mark m, Throwable cause, String message, Object... args) {
        super(m, cause, message, args);
    }

    public AuthentificationException(MessageHistory.Mark m, Throwable cause) {
        super(m, cause);
    }

    public AuthentificationException(MessageHistory.Mark m) {
        super(m);
    }

    public AuthentificationException(String message, Object... args) {
        super(message, args);
    }

    public AuthentificationException(Throwable cause, String message, Object... args) {
        super(cause, message, args);
    }

    public AuthentificationException(Throwable cause) {
        super(cause);
    }

}
