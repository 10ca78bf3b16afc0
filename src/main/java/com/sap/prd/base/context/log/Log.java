/*
 * Context member that fans each log call out to a list of Loggers, starting with one
 * DefaultLogger; setLogger replaces the list and addLogger appends to it. getStringMessage turns a
 * message array into text for the loggers.
 */
package com.sap.prd.base.context.log;

import com.sap.prd.base.context.Context;
import com.sap.prd.base.context.ContextContainer;
import com.sap.prd.base.context.ContextRelated;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Log extends ContextContainer.Member<Log> implements Logger {

    public static Log get(ContextRelated ctx) {
        return ctx.getContext().get(Log.class);
    }

    /**
     * A String first element followed by more elements is a pattern: "%" selects String.format,
     * otherwise "{0}" selects MessageFormat, e.g. ("x {0}", 5) gives "x 5". In every other case
     * all elements are concatenated, so ("a", "b") gives "ab" and null elements print as null.
     */
    public static String getStringMessage(Object... msg) {
        if (msg == null || msg.length == 0) {
            return "";
        }
        if (msg[0] instanceof String) {
            String fmt = (String)msg[0];
            if (msg.length == 1) {
                return fmt;
            } else if (fmt.contains("%")) {
                return String.format(fmt, Arrays.copyOfRange(msg, 1, msg.length));
            } else if (fmt.contains("{0}")) {
                return MessageFormat.format(fmt, Arrays.copyOfRange(msg, 1, msg.length));
            }
        }
        StringBuffer b = new StringBuffer();
        for (Object m : msg) {
            b.append(m);
        }
        return b.toString();
    }

    private List<Logger> loggers = new ArrayList<Logger>();

    private Log(Context ctx) {
        ctx.getContext().super();
        loggers.add(new DefaultLogger());
    }

    public void clear() {
        loggers.clear();
    }

    public void setLogger(Logger l) {
        clear();
        addLogger(l);
    }

    public void addLogger(Logger l) {
        // Duplicates are detected with equals, so the same logger is never added twice; null is
        // ignored.
        if (l != null && !loggers.contains(l)) {
            loggers.add(l);
        }
    }

    public boolean removeLogger(Logger l) {
        return loggers.remove(l);
    }

    public void error(Object origin, Object... msg) {
        // A single argument is treated as the message, so error("failed") reaches the loggers with
        // origin null and message ["failed"].
        if (msg.length == 0 && origin != null) {
            msg = new Object[]{origin};
            origin = null;
        }
        for (Logger l : loggers) {
            l.error(origin, msg);
        }
    }

    public void warning(Object origin, Object... msg) {
        if (msg.length == 0 && origin != null) {
            msg = new Object[]{origin};
            origin = null;
        }
        for (Logger l : loggers) {
            l.warning(origin, msg);
        }
    }

    public void info(Object origin, Object... msg) {
        if (msg.length == 0 && origin != null) {
            msg = new Object[]{origin};
            origin = null;
        }
        for (Logger l : loggers) {
            l.info(origin, msg);
        }
    }
}
