/*
 * Exposes a project's work item data and Excel attachment actions as JAX-RS endpoints under
 * internal/projects/{projectId}/workitems. Each method is a thin adapter. JAX-RS binds the path
 * and query parameters, and the method passes them unchanged to the singleton from
 * WorkItemService.getInstance() or WorkItemDeletedAttachmentsService.getInstance(), then returns
 * that result for JSON serialization. The class holds no fields, so any state, validation and
 * error handling live in those services. Query parameters left out of a request reach the services
 * as null.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.properties.extension.ScellMode;
import com.brinotia.polarion.extensions.scell.rest.model.DeletedAttachmentDto;
import com.brinotia.polarion.extensions.scell.rest.model.NameValueDto;
import com.brinotia.polarion.extensions.scell.rest.model.StringResponse;
import com.brinotia.polarion.extensions.scell.rest.service.workitems.RevisionDto;
import com.brinotia.polarion.extensions.scell.rest.service.workitems.WorkItemDeletedAttachmentsService;
import com.brinotia.polarion.extensions.scell.rest.service.workitems.WorkItemInformation;
import com.brinotia.polarion.extensions.scell.rest.service.workitems.WorkItemService;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.ws.rs.BeanParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.data.domain.Page;

/**
 * The path is relative to the application's REST root, and every method below inherits the
 * {projectId} template. A request to internal/projects/p1/workitems/WI-1 binds projectId to p1 and
 * workItemId to WI-1.
 */
@Path("internal/projects/{projectId}/workitems")
@Tag(name = "WorkItems with Excel Attachment")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
@SuppressWarnings("unused")
public class WorkItemsInternalController {

    /**
     * Lists a project's work items. JAX-RS converts scellMode through the enum's valueOf, so the
     * query value must match a ScellMode constant name exactly, case included. A value that
     * matches no constant fails conversion before this method runs.
     */
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the WorkItems of the given project")
    public List<WorkItemInformation> getWorkItems(@PathParam("projectId") String projectId,
                                                  @QueryParam("scellMode") ScellMode scellMode) {
        return WorkItemService.getInstance().getWorkItems(projectId, scellMode);
    }

    /**
     * Returns the one work item named by workItemId, not a list.
     */
    @GET
    @Path("/{workItemId}")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the WorkItems of the given project")
    public WorkItemInformation getWorkItem(@PathParam("projectId") String projectId,
                                           @PathParam("workItemId") String workItemId) {
        return WorkItemService.getInstance().getWorkItem(projectId, workItemId);
    }

    /**
     * Returns the work item's hyperlinks as name/value pairs built by the service.
     */
    @GET
    @Path("/{workItemId}/hyperlinks")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the WorkItems of the given project")
    public List<NameValueDto> getWorkItemHyperLinks(@PathParam("projectId") String projectId,
                                                    @PathParam("workItemId") String workItemId) {
        return WorkItemService.getInstance().getWorkItemHyperLinks(projectId, workItemId);
    }

    /**
     * Has the same shape as the hyperlinks endpoint, but covers the work item's attachments.
     */
    @GET
    @Path("/{workItemId}/attachments")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the WorkItems of the given project")
    public List<NameValueDto> getWorkItemAttachments(@PathParam("projectId") String projectId,
                                                     @PathParam("workItemId") String workItemId) {
        return WorkItemService.getInstance().getWorkItemAttachments(projectId, workItemId);
    }

    /**
     * The only endpoint served by WorkItemDeletedAttachmentsService rather than WorkItemService.
     */
    @GET
    @Path("/{workItemId}/deleted-attachments")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the deleted attachments of the given workitem")
    public List<DeletedAttachmentDto> getWorkItemDeletedAttachments(@PathParam("projectId") String projectId,
                                                                    @PathParam("workItemId") String workItemId) {
        return WorkItemDeletedAttachmentsService.getInstance().getDeletedAttachments(projectId, workItemId);
    }

    @GET
    @Path("/{workItemId}/attachments/{attachmentId}/revisions")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the Revisions of the given workitem attachment")
    public Page<RevisionDto> getWorkItemAttachmentRevisions(@BeanParam @Parameter PageRequestBean pageRequest,
                                                     @PathParam("projectId") String projectId,
                                                     @PathParam("workItemId") String workItemId,
                                                     @PathParam("attachmentId") String attachmentId) {
        return WorkItemService.getInstance().getWorkItemAttachmentRevisions(projectId, workItemId, attachmentId, pageRequest);
    }

    /**
     * Uses the same paging contract as the attachment revisions endpoint, but over the revisions
     * of the work item itself.
     */
    @GET
    @Path("/{workItemId}/revisions")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the Revisions of the given workitem")
    public Page<RevisionDto> getWorkItemRevisions(@BeanParam @Parameter PageRequestBean pageRequest,
                                                     @PathParam("projectId") String projectId,
                                                     @PathParam("workItemId") String workItemId) {
        return WorkItemService.getInstance().getWorkItemRevisions(projectId, workItemId, pageRequest);
    }

    /**
     * Query names are case-sensitive: this action reads fileName, while createExcel reads
     * filename. Here the service receives fileName before instanceId.
     */
    @POST
    @Path("/{workItemId}/actions/loadAttachment")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "sends request to load excel attachment from the work item")
    public StringResponse workitemLoadAttachment(@PathParam("projectId") String projectId,
                                                 @PathParam("workItemId") String workItemId,
                                                 @QueryParam("fileName") String fileName,
                                                 @QueryParam("instanceId") String instanceId) {
        return WorkItemService.getInstance().loadAttachment(projectId, workItemId, fileName, instanceId);
    }

    /**
     * Works like loadAttachment, but the source is given by the uri query value instead of a file
     * name.
     */
    @POST
    @Path("/{workItemId}/actions/loadHyperLink")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "sends request to load excel attachment from the work item")
    public StringResponse loadHyperLink(@PathParam("projectId") String projectId,
                                                 @PathParam("workItemId") String workItemId,
                                                 @QueryParam("uri") String uri,
                                                 @QueryParam("instanceId") String instanceId) {
        return WorkItemService.getInstance().loadHyperLink(projectId, workItemId, uri, instanceId);
    }

    /**
     * Returns void, so JAX-RS answers 204 No Content when the service returns normally. instanceId
     * is passed before fileName here, the reverse of loadAttachment, and the service call must
     * keep that order.
     */
    @POST
    @Path("/{workItemId}/actions/saveExcel")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "sends request to load excel attachment from the work item")
    public void workitemSaveExcelAction(@PathParam("projectId") String projectId,
                                                 @PathParam("workItemId") String workItemId,
                                                 @QueryParam("instanceId") String instanceId,
                                                 @QueryParam("fileName") String fileName) {
        WorkItemService.getInstance().saveExcel(projectId, workItemId, instanceId, fileName);
    }

    /**
     * Reads the lowercase filename query parameter, so a caller that sends fileName gets null
     * here.
     */
    @POST
    @Path("/{workItemId}/actions/createExcel")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "sends request to create excel attachment in the work item")
    public StringResponse workitemCreateExcelAction(@PathParam("projectId") String projectId,
                                                    @PathParam("workItemId") String workItemId,
                                                    @QueryParam("filename") String filename) {
        return WorkItemService.getInstance().createExcel(projectId, workItemId, filename);
    }

    /**
     * Returns the service's Response as it is, so status, headers and entity are decided there
     * rather than in this method.
     */
    @GET
    @Path("/{workItemId}/actions/downloadExcel")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "request for downloading the latest excel file from scell")
    public Response workitemDownloadAction(@PathParam("projectId") String projectId,
                                           @PathParam("workItemId") String workItemId,
                                           @QueryParam("instanceId") String instanceId) {
        return WorkItemService.getInstance().downloadExcel(projectId, workItemId, instanceId);
    }
}
