/*
 * Console logger: errors and warnings go to standard error with a prefix, info to standard output;
 * origin is ignored.
 */
package com.sap.prd.base.context.log;

public class DefaultLogger implements Logger {

    public void error(Object origin, Object... msg) {
        System.err.println("ERROR: "+Log.getStringMessage(msg));
    }

    public void warning(Object origin, Object... msg) {
        System.err.println("WARNING: "+Log.getStringMessage(msg));
    }

    public void info(Object origin, Object... msg) {
        System.out.println(Log.getStringMessage(msg));
    }
}
