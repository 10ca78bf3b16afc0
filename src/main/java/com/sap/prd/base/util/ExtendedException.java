/*
 * Checked exception that can carry a list of problems obtained from ProblemHistory when it is
 * built with a Mark. Its printStackTrace and toString overrides append those problems, together
 * with the problems of annotated causes, through AnnotatedException.Support. Constructors without
 * a Mark leave the list null, which Support treats as no problems.
 */
package com.sap.prd.base.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ExtendedException extends Exception implements AnnotatedException {

    private static final long serialVersionUID = -2460031317637490863L;

    private MessageList problems;

    /**
     * Constructor.
     * 
     */
    public ExtendedException() {
        super();
    }

    /**
     * message is passed through StringUtils.format with args before it reaches Throwable.
     */
    public ExtendedException(Throwable cause, String message, Object... args) {
        super(StringUtils.format(message, args), cause);
    }
    
    public ExtendedException(String message, Object... args) {
        super(StringUtils.format(message, args));
    }

    /**
     * Constructor.
     * 
     * @param cause
     */
    public ExtendedException(Throwable cause) {
        super(cause);
    }

    public ExtendedException(MessageHistory.Mark m) {
        setup(m);
      }
    
    public ExtendedException(MessageHistory.Mark m, Throwable cause, String message, Object... args) {
        super(StringUtils.format(message, args), cause);
        setup(m);
    }

    public ExtendedException(MessageHistory.Mark m, String message, Object... args) {
      super(StringUtils.format(message, args));
      setup(m);
    }

    public ExtendedException(MessageHistory.Mark m, Throwable cause) {
      super(cause);
      setup(m);
    }
    
    /**
     * Every Mark, null included, is passed to the current ProblemHistory's getMessageList.
     */
    private void setup(MessageHistory.Mark m) {
      MessageHistory s = ProblemHistory.get();
      this.problems = s.getMessageList(m);
    }

    @Override
    public MessageList getProblems() {
      return problems;
    }
    
    @Override
    public void printStackTrace() {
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
        // super.toString gives the class name and message, and Support appends one line per
        // problem.
        return Support.toString(this, super.toString());
    }

}
