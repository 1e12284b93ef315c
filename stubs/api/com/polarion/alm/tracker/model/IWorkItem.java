// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker.model;

import com.polarion.platform.persistence.model.IPObjectList;

import java.util.Date;
import java.util.List;

public interface IWorkItem extends IWithAttachments<IAttachment> {
    @Override
    @SuppressWarnings("rawtypes")
    IPObjectList getAttachments();

    IAttachment getAttachmentByFileName(String fileName);

    @SuppressWarnings("rawtypes")
    List getHyperlinks();

    String getTitle();

    ITypeOpt getType();

    IStatusOpt getStatus();

    IPriorityOpt getPriority();

    Date getCreated();
}
