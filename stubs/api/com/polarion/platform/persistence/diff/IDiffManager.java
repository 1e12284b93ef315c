// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.platform.persistence.diff;

import com.polarion.platform.persistence.model.IPObject;

import java.util.Set;

public interface IDiffManager {
    /** Every saved revision of the object, oldest first; the field names are not used here. */
    IChange[] generateHistory(IPObject object, Set<String> fields);
}
