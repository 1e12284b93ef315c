// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.core.util.logging;

import java.util.logging.Level;

public final class Logger {
    private final java.util.logging.Logger delegate;

    private Logger(String name) {
        delegate = java.util.logging.Logger.getLogger(name);
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getName());
    }

    public void info(Object message) {
        delegate.info(String.valueOf(message));
    }

    public void warn(Object message, Throwable t) {
        delegate.log(Level.WARNING, String.valueOf(message), t);
    }

    public void error(Object message) {
        delegate.severe(String.valueOf(message));
    }

    public void error(Object message, Throwable t) {
        delegate.log(Level.SEVERE, String.valueOf(message), t);
    }
}
