/*
 * Connects Polarion module attachments with an SCell service. A spreadsheet can be pushed from a
 * module attachment to an SCell instance, pulled back from the instance into the module or sent
 * straight to the caller, created from a bundled empty workbook, listed, or paged through by
 * revision history. Each module operation first looks up the tracker service from the platform
 * context, then resolves the module from the project and the space/module location. Writes go
 * through TransactionExecuter, and the service is a lazily created singleton reached through
 * getInstance.
 */
package com.brinotia.polarion.extensions.scell.rest.service.modules;

import com.brinotia.polarion.extensions.scell.FileResult;
import com.brinotia.polarion.extensions.scell.SCellDownloader;
import com.brinotia.polarion.extensions.scell.SCellUploader;
import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.brinotia.polarion.extensions.scell.rest.controller.PageRequestBean;
import com.brinotia.polarion.extensions.scell.rest.model.NameValueDto;
import com.brinotia.polarion.extensions.scell.rest.model.StringResponse;
import com.brinotia.polarion.extensions.scell.rest.service.workitems.RevisionDto;
import com.brinotia.polarion.extensions.scell.util.AttachmentUtils;
import com.polarion.alm.projects.IProjectService;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.alm.tracker.model.IAttachmentBase;
import com.polarion.alm.tracker.model.IModule;
import com.polarion.alm.tracker.model.IModuleAttachment;
import com.polarion.alm.tracker.model.ITrackerProject;
import com.polarion.core.util.RunnableWEx;
import com.polarion.platform.TransactionExecuter;
import com.polarion.platform.core.PlatformContext;
import com.polarion.platform.persistence.diff.IChange;
import com.polarion.subterra.base.location.Location;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;

public class ModuleService {

    @NotNull
    public static ModuleService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Looks up the named attachment on the module and streams it to the SCell instance. Returns
     * null when no attachment has that exact file name; otherwise the response carries the file
     * name.
     */
    public StringResponse loadExcel(String projectId, String spaceId, String moduleId, String fileName, String instanceId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);

        ITrackerProject project = trackerService.getTrackerProject(projectId);
        IModule module = trackerService.getModuleManager().getModule(project, Location.getLocation(spaceId).append(moduleId));

        // Matching is case-sensitive equality on the file name, and the first match wins if
        // several attachments share a name.
        Optional<IModuleAttachment> excelAttachment = module.getAttachments().stream().filter(iModuleAttachment -> iModuleAttachment.getFileName().equals(fileName)).findFirst();
        if (excelAttachment.isEmpty()) {
            return null;
        }
        // Length and the configured maximum are compared as raw numbers and divided by 1024 only
        // for the message, which truncates. For example, a 3,145,728-byte file over a 2,097,152
        // limit is reported as 3072 KB exceeding 2048 KB.
        if (excelAttachment.get().getLength() > ExtensionPropertiesInstanceHolder.getInstance().getAttachmentMaxSize()) {
            throw new BadRequestException(String.format(
                    "Size of Attachment %s (%d KB) exceeds limit of %d KB", excelAttachment.get().getFileName(),
                    excelAttachment.get().getLength() / 1024,
                    ExtensionPropertiesInstanceHolder.getInstance().getAttachmentMaxSize() / 1024
            ));
        }
        IAttachmentBase attachment = excelAttachment.get();

        // The attachment's data stream is handed to the uploader together with the instance id and
        // is not closed in this method.
        SCellUploader.postUpload(attachment.getDataStream(), attachment.getFileName(), instanceId);

        return StringResponse.builder()
                .data(attachment.getFileName())
                .build();
    }

    /**
     * Replaces a module attachment with the file currently held by the SCell instance.
     */
    public void saveExcel(String projectId, String spaceId, String moduleId, String instanceId, String fileName) {
        // The download runs before and outside the transaction, so a failing download throws
        // before the module is touched.
        FileResult downloadResult = SCellDownloader.getByInstanceIdAndFileName(instanceId, fileName);

        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);

        var project = trackerService.getTrackerProject(projectId);
        var module = trackerService.getModuleManager().getModule(project, Location.getLocation(spaceId).append(moduleId));

        TransactionExecuter.execute(new RunnableWEx<Object>() {

            @Override
            public Object runWEx() throws Exception {
                // The attachment to replace is matched on the downloaded file's name, not on the
                // fileName argument, so the stored name follows what the downloader reports.
                Optional<IModuleAttachment> existingAttachment = module.getAttachments().stream().filter(a -> {
                    return a.getFileName().equals(downloadResult.getFilename());
                }).findFirst();
                // Removing the old attachment first leaves at most one attachment with this name
                // once the new one is created.
                if (existingAttachment.isPresent())
                    existingAttachment.get().getDataSvc().delete(existingAttachment.get());

                // The stream is opened on the downloaded file and closed by try-with-resources
                // after both saves.
                try (InputStream is = new FileInputStream(downloadResult.getFile())) {
                    IModuleAttachment newAtt = module.createAttachment(downloadResult.getFilename(), downloadResult.getFilename(), is);
                    newAtt.save();
                    module.save();
                }
                return null;
            }
        });
    }

    public Response downloadExcel(String projectId, String spaceId, String moduleId, String instanceId, String fileName) {
        FileResult downloadResult = SCellDownloader.getByInstanceIdAndFileName(instanceId, fileName);
        // The Content-Disposition value "attachment" makes a browser save the body as a file,
        // named after the downloaded file, instead of displaying it.
        return Response.ok(downloadResult.getFile(), "application/octet-stream")
                .header("Content-Disposition", "attachment; filename=\"" + downloadResult.getFilename() + "\"")
                .build();
    }

    /**
     * Adds a new workbook attachment to the module, copied from the empty.xlsx classpath resource,
     * and returns the new attachment's id rather than its file name.
     */
    public StringResponse createExcel(String projectId, String spaceId, String moduleId, String filename) {
        // The extension is always appended, so "Budget" becomes "Budget.xlsx" and "Budget.xlsx"
        // becomes "Budget.xlsx.xlsx".
        final String fileName = filename + ".xlsx";

        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);
        var project = trackerService.getTrackerProject(projectId);
        var module = trackerService.getModuleManager().getModule(project, Location.getLocation(spaceId).append(moduleId));

        // Unlike saveExcel, this does not remove an existing attachment with the same name first.
        IModuleAttachment attachment = TransactionExecuter.execute(new RunnableWEx<IModuleAttachment>() {

            @Override
            public IModuleAttachment runWEx() throws Exception {
                // The template is read through the class loader of this anonymous class, and its
                // stream closes after both saves.
                try (InputStream is = getClass().getClassLoader().getResourceAsStream("empty.xlsx")) {
                    IModuleAttachment attachment = module.createAttachment(fileName, fileName, is);
                    attachment.save();
                    module.save();
                    return attachment;
                }
            }
        });
        return StringResponse.builder().data(attachment.getId()).build();
    }

    /**
     * Returns the module's spreadsheet attachments as name/value pairs in which both the name and
     * the value are the file name.
     */
    public List<NameValueDto> getModuleAttachments(String projectId, String spaceId, String moduleId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);

        ITrackerProject project = trackerService.getTrackerProject(projectId);
        IModule module = trackerService.getModuleManager().getModule(project, Location.getLocation(spaceId).append(moduleId));

        return AttachmentUtils.findExcelAttachments(module).stream()
                .map(IAttachmentBase::getFileName)
                .map(s -> NameValueDto.builder().value(s).name(s).build())
                .collect(Collectors.toList());
    }

    /**
     * Returns one page of the revision history of a single module attachment, identified by
     * attachment id rather than by file name.
     */
    public Page<RevisionDto> getModuleAttachmentRevisions(String projectId, String spaceId, String moduleId, String attachmentId, PageRequestBean pageRequest) {
        ITrackerService trackerService = (ITrackerService) PlatformContext.getPlatform().lookupService(ITrackerService.class);
        IProjectService projectService = (IProjectService) PlatformContext.getPlatform().lookupService(IProjectService.class);

        // Here the location is built by joining space and module with a slash, whereas the other
        // methods append the module id to the space location.
        IModule module = trackerService.getModuleManager().getModule(projectService.getProject(projectId), Location.getLocation(spaceId + "/" + moduleId));
        IModuleAttachment attachment = module.getAttachment(attachmentId);

        // Arrays.asList gives a fixed-size list backed by the history array, which can still be
        // reversed in place. The reversal flips the order that generateHistory returns.
        List<IChange> changes = Arrays.asList(attachment.getDataSvc().getDiffManager().generateHistory(attachment, Set.of()));
        Collections.reverse(changes);

        // A null offset skips to the requested page (page times size); the page size is taken as given.
        List<RevisionDto> content = changes.stream()
                .skip(pageRequest.getOffset() != null ? pageRequest.getOffset() : pageRequest.getPageable().getOffset())
                .limit(pageRequest.getSize())
                .map(RevisionDto::new)
                .collect(Collectors.toList());

        // The total is the full history length. For example, 25 changes with a page size of 10
        // give 3 pages, the last holding 5.
        return new PageImpl<>(content, pageRequest.getPageable(), changes.size());
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * shared instance lazily and only once.
     */
    private static class InstanceHolder {
        public static final ModuleService instance = new ModuleService();
    }

}
