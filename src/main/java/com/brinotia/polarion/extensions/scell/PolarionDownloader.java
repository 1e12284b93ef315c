/*
 * Opens the content of one attachment on a Polarion work item. It looks up the tracker service
 * from the platform, loads the work item by project ID and work item ID, picks the attachment by
 * its ID, and returns the file name with the raw data stream. All members are static, and the
 * private constructor throws so the class cannot be instantiated.
 */
package com.brinotia.polarion.extensions.scell;

import com.polarion.alm.tracker.ITrackerService;
import com.polarion.alm.tracker.model.IAttachment;
import com.polarion.alm.tracker.model.IWorkItem;
import com.polarion.core.util.logging.Logger;
import com.polarion.platform.core.PlatformContext;

public final class PolarionDownloader {

    private static final Logger logger = Logger.getLogger(PolarionDownloader.class);

    private PolarionDownloader() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static DataStreamResult get(String projectId, String workItemId, String attachmentId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);
        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);
        IAttachment attachment = workItem.getAttachment(attachmentId);
        // The data stream goes back to the caller unread and is not closed here, so whoever
        // consumes the DataStreamResult owns it.
        return new DataStreamResult(attachment.getFileName(), attachment.getDataStream());
    }
}
