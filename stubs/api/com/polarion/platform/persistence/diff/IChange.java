// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.persistence.diff;

import java.util.Date;

public interface IChange {
    String getRevision();

    String getUser();

    Date getTime();
}
