// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.tracker;

import com.polarion.alm.projects.IProjectService;
import com.polarion.alm.projects.model.IProject;
import com.polarion.alm.tracker.model.ITrackerProject;
import com.polarion.alm.tracker.model.IWorkItem;
import com.polarion.platform.persistence.model.IPObjectList;

public interface ITrackerService {
    IProjectService getProjectsService();

    ITrackerProject getTrackerProject(String projectId);

    IModuleManager getModuleManager();

    IWorkItem getWorkItem(String projectId, String workItemId);

    IWorkItem getWorkItemWithRevision(String projectId, String workItemId, String revision);

    /** Work items of all projects that match the query. */
    IPObjectList<IWorkItem> queryWorkItems(String query, String sort);

    IPObjectList<IWorkItem> queryWorkItems(IProject project, String query, String sort);
}
