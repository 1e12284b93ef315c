/*
 * Lets an external service, addressed by instanceId, work on spreadsheet files held by Polarion
 * work items. It finds work items whose attachments or hyperlinks point at such files and maps
 * them to plain information objects. It also pages through the change history of a work item or an
 * attachment. File content goes out through SCellUploader.postUpload, from an attachment, a
 * repository path or a URL, and comes back through SCellDownloader. Writes to the work item run
 * inside TransactionExecuter. Most methods look up ITrackerService on each call, and the class
 * keeps no state besides the logger.
 */
package com.brinotia.polarion.extensions.scell.rest.service.workitems;

import com.brinotia.polarion.extensions.scell.FileResult;
import com.brinotia.polarion.extensions.scell.FileStreamResult;
import com.brinotia.polarion.extensions.scell.RepositoryFileFetcher;
import com.brinotia.polarion.extensions.scell.SCellDownloader;
import com.brinotia.polarion.extensions.scell.SCellUploader;
import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.brinotia.polarion.extensions.scell.properties.extension.ScellMode;
import com.brinotia.polarion.extensions.scell.rest.controller.PageRequestBean;
import com.brinotia.polarion.extensions.scell.rest.model.NameValueDto;
import com.brinotia.polarion.extensions.scell.rest.model.StringResponse;
import com.brinotia.polarion.extensions.scell.util.AttachmentUtils;
import com.brinotia.polarion.extensions.scell.util.HyperLinkUtils;
import com.polarion.alm.projects.model.IProject;
import com.polarion.alm.tracker.ITrackerService;
import com.polarion.alm.tracker.internal.model.HyperlinkStruct;
import com.polarion.alm.tracker.model.IAttachment;
import com.polarion.alm.tracker.model.IAttachmentBase;
import com.polarion.alm.tracker.model.IHyperlinkStruct;
import com.polarion.alm.tracker.model.IStatusOpt;
import com.polarion.alm.tracker.model.ITypeOpt;
import com.polarion.alm.tracker.model.IWithAttachments;
import com.polarion.alm.tracker.model.IWorkItem;
import com.polarion.core.util.RunnableWEx;
import com.polarion.core.util.logging.Logger;
import com.polarion.platform.TransactionExecuter;
import com.polarion.platform.core.PlatformContext;
import com.polarion.platform.persistence.diff.IChange;
import com.polarion.platform.persistence.model.IPObjectList;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ws.rs.BadRequestException;
import javax.ws.rs.core.Response;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;

public class WorkItemService {


    /**
     * Used only by loadHyperLink, which logs here and then returns null when a link cannot be
     * parsed or read.
     */
    Logger logger = Logger.getLogger(WorkItemService.class);

    @NotNull
    public static WorkItemService getInstance() {
        // The holder class is loaded on the first call, so JVM class initialization creates the
        // single instance lazily, exactly once.
        return WorkItemService.InstanceHolder.instance;
    }

    /**
     * Builds the whole history with the diff manager and an empty field set. It reverses that list
     * and then cuts out one page in memory, so every request costs a full history generation.
     */
    public Page<RevisionDto> getWorkItemRevisions(String projectId, String workItemId, PageRequestBean pageRequest) {
        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);

        List<IChange> changes = Arrays.asList(workItem.getDataSvc().getDiffManager().generateHistory(workItem, Set.of()));
        // Arrays.asList gives a fixed-size list that still allows set, which is all an in-place
        // reverse needs.
        Collections.reverse(changes);

        // An explicit offset takes priority over the pageable's offset. For example, with a null
        // offset, page 2 and size 10, the pageable offset is 20, so entries 20 to 29 of the
        // reversed list are returned. The limit always comes from getSize.
        List<RevisionDto> content = changes.stream()
                .skip(pageRequest.getOffset() != null ? pageRequest.getOffset() : pageRequest.getPageable().getOffset())
                .limit(pageRequest.getSize())
                .map(RevisionDto::new)
                .collect(Collectors.toList());

        // The total is the full history length, not the slice, so the page count covers the whole
        // history.
        return new PageImpl<>(content,pageRequest.getPageable(),changes.size());
    }

    /**
     * Same paging as getWorkItemRevisions, but the history is that of the attachment with the
     * given id on the work item.
     */
    public Page<RevisionDto> getWorkItemAttachmentRevisions(String projectId, String workItemId, String attachmentId, PageRequestBean pageRequest) {
        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);

        IAttachment attachment = workItem.getAttachment(attachmentId);
        List<IChange> changes = Arrays.asList(attachment.getDataSvc().getDiffManager().generateHistory(attachment, Set.of()));
        Collections.reverse(changes);

        List<RevisionDto> content = changes.stream()
                .skip(pageRequest.getOffset() != null ? pageRequest.getOffset() : pageRequest.getPageable().getOffset())
                .limit(pageRequest.getSize())
                .map(RevisionDto::new).collect(Collectors.toList());

        return new PageImpl<>(content,pageRequest.getPageable(),changes.size());
    }

    /**
     * The id "~" searches work items in all projects, and any other id is resolved to a single
     * project. The query pre-selects items by attachment file extension, and hasExcel then applies
     * the requested mode.
     */
    public List<WorkItemInformation> getWorkItems(String projectId, ScellMode scellMode) {

        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        IPObjectList list = null;

        if("~".equals(projectId)){
            list = trackerService.queryWorkItems("attachments.fileName:.xlsx .csv .xlsm", null);
        } else {
            IProject project = trackerService.getProjectsService().getProject(projectId);
            list = trackerService.queryWorkItems(project, "attachments.fileName:.xlsx .csv .xlsm", null);
        }

        // The list is raw, so each element is cast to IWorkItem, and the result is returned
        // through an unchecked raw cast.
        return (List) list.stream()
                .filter(o -> hasExcel((IWorkItem) o, scellMode))
                .map(o -> map((IWorkItem) o))
                .collect(Collectors.toList());
    }

    /**
     * Returns false for any mode other than ALL, ATTACHMENTS or HYPERLINKS, including null.
     */
    public boolean hasExcel(IWorkItem workItem, ScellMode scellMode)
    {
        if(scellMode == ScellMode.ALL)
        {
            // The non-short-circuit |= means both lookups run in ALL mode, even when an attachment
            // is already found.
            boolean result = false;
            result |= AttachmentUtils.findExcelAttachment(workItem).isPresent();
            result |= HyperLinkUtils.findExcelLink(workItem).isPresent();
            return result;
        }
        else if(scellMode == ScellMode.ATTACHMENTS)
        {
            return AttachmentUtils.findExcelAttachment(workItem).isPresent();
        }
        else if(scellMode == ScellMode.HYPERLINKS)
        {
            return HyperLinkUtils.findExcelLink(workItem).isPresent();
        }
        else
        {
            return false;
        }
    }

    public WorkItemInformation getWorkItem(String projectId, String workItemId) {

        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);
        return map(workItem);

    }

    /**
     * Each spreadsheet attachment's file name serves as both the name and the value of the pair.
     */
    public List<NameValueDto> getWorkItemAttachments(String projectId, String workItemId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);
        return mapAttachments(AttachmentUtils.findExcelAttachments(workItem)).stream()
                .map(s -> NameValueDto.builder().value(s).name(s).build())
                .collect(Collectors.toList());
    }

    private WorkItemInformation map(IWorkItem workItem)
    {
        // The priority is stored as its float value, and the created date is turned into a local
        // date-time by convert.
        return WorkItemInformation.builder()
                .projectId(workItem.getProjectId())
                .id(workItem.getId())
                .type(map(workItem.getType()))
                .created(convert(workItem.getCreated()))
                .title(workItem.getTitle())
                .status(map(workItem.getStatus()))
                .priority(workItem.getPriority().getFloat())
                .attachments(mapAttachments(AttachmentUtils.findExcelAttachments(workItem)))
                .hyperLinks(mapHyperLinks(HyperLinkUtils.findExcelLinks(workItem)))
                .build();
    }

    private List<String> mapAttachments(List<IAttachmentBase> excelAttachments) {
        return excelAttachments.stream().map(IAttachmentBase::getFileName).collect(Collectors.toList());
    }

    private List<NameValueDto> mapHyperLinks(List<HyperlinkStruct> excelLinks) {
        return excelLinks.stream().map(this::map).collect(Collectors.toList());
    }

    /**
     * Color and icon URL come from the option's properties under the keys "color" and "iconURL".
     * Properties.getProperty yields null for a missing key.
     */
    private WorkItemTypeInformation map(ITypeOpt typeOpt)
    {
        return WorkItemTypeInformation.builder()
                .id(typeOpt.getId())
                .name(typeOpt.getName())
                .color(typeOpt.getProperties().getProperty("color"))
                .iconUrl(typeOpt.getProperties().getProperty("iconURL"))
                .build();
    }

    private WorkItemStatusInformation map(IStatusOpt statusOpt)
    {

        return WorkItemStatusInformation.builder()
                .id(statusOpt.getId())
                .name(statusOpt.getName())
                .color(statusOpt.getProperties().getProperty("color"))
                .iconUrl(statusOpt.getProperties().getProperty("iconURL"))
                .build();
    }

    /**
     * Uses the JVM's default zone, so the same stored instant gives different local times on
     * servers set to different zones.
     */
    public LocalDateTime convert(Date dateToConvert) {
        return dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDateTime();
    }

    /**
     * Returns null when the work item has no attachment with that exact file name. Otherwise it
     * sends the attachment stream to the instance and returns the file name.
     */
    public StringResponse loadAttachment(String projectId, String workItemId, String fileName, String instanceId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        final IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);
        IAttachment excelAttachment = workItem.getAttachmentByFileName(fileName);

        if (excelAttachment == null) {
            return null;
        }

        // The limit is compared in bytes, and the message shows both values in KB using integer
        // division. For example, 3,145,728 bytes against a limit of 2,097,152 is reported as 3072
        // KB exceeding 2048 KB.
        if (excelAttachment.getLength() > ExtensionPropertiesInstanceHolder.getInstance().getAttachmentMaxSize()) {
            throw new BadRequestException(String.format("Size of Attachment %s (%d KB) exceeds limit of %d KB",
                    excelAttachment.getFileName(),
                    excelAttachment.getLength() / 1024,
                    ExtensionPropertiesInstanceHolder.getInstance().getAttachmentMaxSize() / 1024));
        }

        SCellUploader.postUpload(excelAttachment.getDataStream(), excelAttachment.getFileName(), instanceId);
        return StringResponse.builder().data(excelAttachment.getFileName()).build();
    }

    @SneakyThrows
    public void saveExcel(final String projectId, final String workItemId, final String instanceId, final String fileName) {

        FileResult downloadResult = SCellDownloader.getByInstanceIdAndFileName(instanceId, fileName);

        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        final IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);

        TransactionExecuter.execute(new RunnableWEx() {
            @Override
            public Object runWEx() throws Exception {
                // Only the first attachment with a matching name is found, so any further
                // duplicates stay on the work item.
                Optional<IAttachmentBase> existingAttachment = workItem.getAttachments().stream()
                        .filter(o -> ((IAttachmentBase) o).getFileName().equals(downloadResult.getFilename()))
                        .findFirst();

                if (existingAttachment.isPresent()) {
                    // Deleting first keeps the work item from holding two attachments with the
                    // same name after the new one is created.
                    existingAttachment.get().getDataSvc().delete(existingAttachment.get());
                }

                // try-with-resources closes the file stream after both saves, or when either save
                // fails.
                try (InputStream is = new FileInputStream(downloadResult.getFile())) {
                    // The file name is used as both the attachment's file name and its title.
                    workItem.createAttachment(downloadResult.getFilename(), downloadResult.getFilename(), is).save();
                    workItem.save();
                }
                return null;
            }
        });
    }

    public Response downloadExcel(final String projectId, final String workItemId, final String instanceId) {

        FileResult downloadResult = SCellDownloader.getByInstanceId(instanceId);

        // Streams the instance's current file as a binary download. The file name is put in quotes
        // in Content-Disposition so that spaces survive.
        return Response.ok(downloadResult.getFile(), "application/octet-stream")
                .header("Content-Disposition", "attachment; filename=\"" + downloadResult.getFilename() + "\"")
                .build();
    }

    /**
     * Adds a new attachment copied from the bundled empty.xlsx resource. For example, the name
     * "Budget" becomes "Budget.xlsx". It does not check for an existing attachment with that name.
     */
    public StringResponse createExcel(final String projectId, final String workItemId, String filename) {

        final String fileName = filename + ".xlsx";

        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        final IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);

        TransactionExecuter.execute(new RunnableWEx() {
            @Override
            public Object runWEx() throws Exception {
                // Inside the anonymous class, getClass() refers to that class, whose class loader
                // is used to read the resource.
                try (InputStream is = getClass().getClassLoader().getResourceAsStream("empty.xlsx")) {
                    IAttachment attachment = workItem.createAttachment(fileName, fileName, is);
                    attachment.save();
                    workItem.save();
                    // The attachment returned from runWEx is not used. The caller only returns the
                    // file name.
                    return attachment;
                }
            }
        });

        return StringResponse.builder().data(fileName).build();
    }

    /**
     * Accepts only a URI that exactly matches one of the work item's hyperlinks. It returns null
     * when none matches, when the link cannot be parsed, or when it cannot be read.
     */
    public StringResponse loadHyperLink(String projectId, String workItemId, String uri, String instanceId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        final IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);

        Optional<String> hyperLink = workItem.getHyperlinks().stream()
                .filter(o -> ((IHyperlinkStruct) o).getUri().equals(uri))
                .map(o -> ((IHyperlinkStruct) o).getUri())
                .findFirst();

        if (hyperLink.isEmpty()) {
            return null;
        }

        URI hyperLinkUri;
        try {
            // Backslashes are turned into slashes before parsing. For example,
            // "\\srv\share\a.xlsx" becomes "//srv/share/a.xlsx", whose authority is srv. Even
            // repository links must pass this parse.
            hyperLinkUri = new URI(hyperLink.get().replace("\\", "/"));
        } catch (Exception e) {
            logger.warn("Malformed URL " + hyperLink.get(), e);
            return null;
        }

        // The repository check and the repository path both use the original string, not the
        // converted URI.
        if (HyperLinkUtils.isRepoUrl(hyperLink.get())) {
            String path = HyperLinkUtils.getRepoPath(hyperLink.get());

            FileStreamResult fileStreamResult = RepositoryFileFetcher.get(path);
            SCellUploader.postUpload(fileStreamResult.getInputStream(), fileStreamResult.getFilename(), instanceId);
            return StringResponse.builder().data(fileStreamResult.getFilename()).build();
        }

        try {
            // toURL throws for a URI that is not absolute, and that case is caught by the handler
            // below along with any read failure.
            SCellUploader.postUpload(
                    hyperLinkUri.toURL().openStream(),
                    hyperLinkUri.toURL().getFile(),
                    instanceId);

            return StringResponse.builder().data(hyperLinkUri.toURL().getFile()).build();
        } catch (Exception e) {
            logger.error("Cannot load hyperlink " + hyperLink.get(), e);
            return null;
        }
    }

    /**
     * Returns the spreadsheet links using the same name/value mapping as the hyperLinks field of a
     * mapped work item.
     */
    public List<NameValueDto> getWorkItemHyperLinks(String projectId, String workItemId) {
        ITrackerService trackerService = (ITrackerService) PlatformContext
                .getPlatform()
                .lookupService(ITrackerService.class);

        IWorkItem workItem = trackerService.getWorkItem(projectId, workItemId);
        return HyperLinkUtils.findExcelLinks(workItem).stream().map(this::map).collect(Collectors.toList());
    }

    private NameValueDto map(IHyperlinkStruct struct)
    {
        // The display name is the URI's last segment, taken by HyperLinkUtils, and the value keeps
        // the full URI.
        return NameValueDto.builder()
                .name(HyperLinkUtils.getLastSegment(struct.getUri()))
                .value(struct.getUri())
                .build();
    }

    private static class InstanceHolder {
        public static final WorkItemService instance = new WorkItemService();
    }


}
