/*
 * Unchecked exception that can carry a list of recorded problems, built the same way as
 * ExtendedException. Only the constructors that take a Mark fill the list; the others leave it
 * null. The printStackTrace and toString overrides append the problems of this exception and of
 * annotated causes through AnnotatedException.Support.
 */
package com.sap.prd.base.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ExtendedRuntimeException extends RuntimeException implements AnnotatedException {

    private static final long serialVersionUID = -2460031317637490863L;

    private MessageList problems;

    /**
     * Constructor.
     */
    public ExtendedRuntimeException() {
        super();
    }

    /**
     * message is passed through StringUtils.format with args before it reaches RuntimeException.
     */
    public ExtendedRuntimeException(Throwable cause, String message, Object... args) {
        super(StringUtils.format(message, args), cause);
    }
    
    public ExtendedRuntimeException(String message, Object... args) {
        super(StringUtils.format(message, args));
    }

    /**
     * Constructor.
     * 
     * @param cause
     */
    public ExtendedRuntimeException(Throwable cause) {
        super(cause);
    }

    public ExtendedRuntimeException(MessageHistory.Mark m) {
        setup(m);
    }
    
    public ExtendedRuntimeException(MessageHistory.Mark m, Throwable cause, String message, Object... args) {
        super(StringUtils.format(message, args), cause);
        setup(m);
    }

    public ExtendedRuntimeException(MessageHistory.Mark m, String message, Object... args) {
        super(StringUtils.format(message, args));
        setup(m);
    }

    public ExtendedRuntimeException(MessageHistory.Mark m, Throwable cause) {
        super(cause);
        setup(m);
    }

    private void setup(MessageHistory.Mark m) {
        // A null Mark reads from the current ProblemHistory; otherwise the mark supplies its own
        // list, and ProblemHistory is not consulted.
        if (m == null) {
            this.problems = ProblemHistory.get().getMessageList(null);
        } else {
            this.problems = m.getMessageList();
        }
    }

    @Override
    public MessageList getProblems() {
        return problems;
    }

    @Override
    public void printStackTrace() {
        // The standard Throwable form delegates to printStackTrace(PrintStream) with System.err,
        // so problems are printed there as well.
        super.printStackTrace();
    }

    @Override
    public void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
        Support.printProblems(s, this);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        Support.printProblems(s, this);
    }

    @Override
    public String toString() {
        // Appends one line per problem after the class name and message.
        return Support.toString(this, super.toString());
    }

}
