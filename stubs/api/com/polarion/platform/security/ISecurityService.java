// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.security;

import java.security.PrivilegedAction;

public interface ISecurityService {
    <T> T doAsSystemUser(PrivilegedAction<T> action);
}
