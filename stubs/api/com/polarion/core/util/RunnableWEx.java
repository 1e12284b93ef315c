// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.core.util;

public interface RunnableWEx<T> {
    T runWEx() throws Exception;
}
