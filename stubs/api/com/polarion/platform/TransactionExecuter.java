// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform;

import com.polarion.core.util.RunnableWEx;

public final class TransactionExecuter {
    private TransactionExecuter() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** Runs the body as one unit: one transaction at a time; a failure is rethrown unchecked. */
    public static synchronized <T> T execute(RunnableWEx<T> body) {
        try {
            return body.runWEx();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
