// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.persistence.model;

import com.polarion.platform.persistence.IDataService;

public interface IPObject {
    String getId();

    String getRevision();

    boolean isPersisted();

    void save();

    IDataService getDataSvc();
}
