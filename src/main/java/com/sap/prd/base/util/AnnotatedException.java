/*
 * Marks exceptions that carry a MessageList of recorded problems. The nested Support class holds
 * the printing and string building those exceptions share. Printing walks the cause chain and
 * lists problems from the innermost cause outward under a single heading.
 */
package com.sap.prd.base.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public interface AnnotatedException {

    MessageList getProblems();
    class Support {
        
        /**
         * Recurses to the deepest cause first. The returned flag says whether any non-empty list
         * has been printed, which tells outer levels that the heading already appeared.
         */
        protected static boolean printProblems(PrintWriter s, Throwable t) {
            boolean found = false;
            if (t.getCause() != null) {
                found = printProblems(s, t.getCause());
            }
            if (t instanceof AnnotatedException) {
                MessageList problems = ((AnnotatedException) t).getProblems();
                if (problems != null && !problems.isEmpty()) {
                    // Only the first list printed gets the "Problem History:" heading; later lists
                    // pass null.
                    problems.print(s, found ? null : "Problem History:");
                    found = true;
                }
            }
            return found;
        }
        
        /**
         * Performs the same walk as the PrintWriter version, writing to a PrintStream.
         */
        protected static boolean printProblems(PrintStream s, Throwable t) {
            boolean found = false;
            if (t.getCause() != null) {
                found = printProblems(s, t.getCause());
            }
            if (t instanceof AnnotatedException) {
                MessageList problems = ((AnnotatedException) t).getProblems();
                if (problems != null && !problems.isEmpty()) {
                    problems.print(s, found ? null : "Problem History:");
                    found = true;
                }
            }
            return found;
        }
        
        protected static String toString(AnnotatedException ex, String mainmsg) {
            String s = mainmsg;
            MessageList problems = ex.getProblems();
            if (problems != null && !problems.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                sb.append(s);
                // The first message follows "Problems: ", and each later message starts a new line
                // indented to the same column. With no problems, mainmsg is returned unchanged.
                String msg = "\nProblems: ";
                for (Message m: problems) {
                    sb.append(msg);
                    sb.append(m.toString());
                    msg = "\n          ";
                }
                return sb.toString();
            }
            return s;
        }
    }
    
}
