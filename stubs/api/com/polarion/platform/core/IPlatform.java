// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.core;

public interface IPlatform {
    Object lookupService(Class<?> serviceType);
}
