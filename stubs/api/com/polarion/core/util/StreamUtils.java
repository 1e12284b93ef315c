// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    private StreamUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /** Copies everything and closes both streams. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try (in; out) {
            in.transferTo(out);
        }
    }
}
