// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.persistence;

import com.polarion.platform.persistence.diff.IDiffManager;
import com.polarion.platform.persistence.model.IPObject;

public interface IDataService {
    IDiffManager getDiffManager();

    void delete(IPObject object);
}
