// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker.model;

import com.polarion.platform.persistence.model.IPObject;

import java.io.InputStream;

public interface IAttachmentBase extends IPObject {
    String getFileName();

    long getLength();

    InputStream getDataStream();
}
