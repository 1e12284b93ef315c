// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.persistence;

import java.util.Properties;

public interface IEnumOption {
    String getId();

    String getName();

    Properties getProperties();
}
