// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.core;

public final class PlatformContext {
    private static IPlatform platform;

    private PlatformContext() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static IPlatform getPlatform() {
        return platform;
    }

    /** Called by the host when it starts. */
    public static void setPlatform(IPlatform value) {
        platform = value;
    }
}
