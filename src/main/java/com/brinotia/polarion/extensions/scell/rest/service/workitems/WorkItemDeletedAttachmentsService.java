/*
 * Finds spreadsheet attachments that a work item had in some past revision but no longer has. The
 * ids of all current attachments seed a set. The history is then walked: each revision of the work
 * item is loaded, and any spreadsheet attachment whose id is not yet in the set is reported and
 * added to the set.
 */
package com.brinotia.polarion.extensions.scell.rest.service.workitems;

import com.brinotia.polarion.extensions.scell.rest.model.DeletedAttachmentDto;
import com.brinotia.polarion.extensions.scell.util.AttachmentUtils;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.alm.tracker.model.IAttachment;
import com.polarion.alm.tracker.model.IWorkItem;
import com.polarion.platform.core.PlatformContext;
import com.polarion.platform.persistence.diff.IChange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkItemDeletedAttachmentsService {

    public static WorkItemDeletedAttachmentsService getInstance() {
        return InstanceHolder.instance;
    }

    public List<DeletedAttachmentDto> getDeletedAttachments(String projectId, String workItemId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);
        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);
        // The set also records ids already reported, so each deleted attachment appears only once
        // in the result.
        Set<String> attachmentIds = new HashSet<>();

        workItem.getAttachments().forEach(value -> {
            var attachment = (IAttachment) value;
            attachmentIds.add(attachment.getId());
        });

        List<DeletedAttachmentDto> result = new ArrayList<>();
        List<IChange> changes = Arrays.asList(workItem.getDataSvc().getDiffManager().generateHistory(workItem, Set.of()));

        changes.forEach(change -> {
            // The work item is loaded once per history entry, so the cost grows with the number of
            // revisions.
            IWorkItem revision = trackerService.getWorkItemWithRevision(projectId, workItemId, change.getRevision());
            AttachmentUtils.findExcelAttachments(revision).forEach(attachment -> {
                // Example: the current attachments are {A}, revision r1 has A and B, and r2 has B.
                // B is reported once, with the revision from the first history entry in which it
                // shows up.
                if (!attachmentIds.contains(attachment.getId())) {
                    attachmentIds.add(attachment.getId());
                    result.add(
                            DeletedAttachmentDto.builder().id(attachment.getId())
                                    .revision(attachment.getRevision())
                                    .name(attachment.getFileName()).build()
                    );
                }
            });

        });

        return result;
    }

    private static class InstanceHolder {
        public static final WorkItemDeletedAttachmentsService instance = new WorkItemDeletedAttachmentsService();
    }

}
