// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker.model;

import com.polarion.platform.persistence.model.IPObject;
import com.polarion.platform.persistence.model.IPObjectList;

import java.io.InputStream;

public interface IWithAttachments<T extends IAttachmentBase> extends IPObject {
    IPObjectList<T> getAttachments();

    T getAttachment(String attachmentId);

    T createAttachment(String fileName, String title, InputStream data);

    String getProjectId();
}
