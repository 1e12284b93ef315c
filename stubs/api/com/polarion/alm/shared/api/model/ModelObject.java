// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.shared.api.model;

public interface ModelObject {
    /** The persistence object behind this model object. */
    Object getOldApi();
}
