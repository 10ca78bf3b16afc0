/*
 * Receives error, warning and info messages with an origin and message parts.
 */
package com.sap.prd.base.context.log;

public interface Logger {

    void error(Object origin, Object... msg);

    void warning(Object origin, Object... msg);

    void info(Object origin, Object... msg);
}
