/*
 * Routes for a module's attachments and Excel actions under the internal prefix, with no Secured
 * binding and no privileged wrapper. Each method takes path and query values and forwards them
 * unchanged to the ModuleService singleton, returning its result directly. Lists, pages and
 * StringResponse go out as JSON, and the download passes the service's Response straight through.
 * Nothing is validated here, so an absent query parameter reaches the service as null.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.rest.model.NameValueDto;
import com.brinotia.polarion.extensions.scell.rest.model.StringResponse;
import com.brinotia.polarion.extensions.scell.rest.service.modules.ModuleService;
import com.brinotia.polarion.extensions.scell.rest.service.workitems.RevisionDto;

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

@Path("internal/projects/{projectId}/spaces/{spaceId}/modules")
@Tag(name="Modules with Excel Attachment")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class ModulesInternalController {

    /**
     * Returns the module's attachments as name-value pairs, whatever the operation summary text
     * says.
     */
    @GET
    @Path("/{moduleId}/attachments")
    @Produces("application/json")
    @Operation(summary = "Returns the WorkItems of the given project")
    public List<NameValueDto> getModuleAttachments(@PathParam("projectId") String projectId, @PathParam("spaceId") String spaceId, @PathParam("moduleId") String moduleId) {
        return ModuleService.getInstance().getModuleAttachments(projectId, spaceId, moduleId);
    }

    /**
     * PageRequestBean is filled from the page, offset and size query parameters. The service
     * receives the bean itself, so the page-and-offset conflict check only happens if the service
     * calls getPageable.
     */
    @GET
    @Produces("application/json")
    @Path("/{moduleId}/attachments/{attachmentId}/revisions")
    @Operation(summary = "Returns the Revisions of the given module attachment")
    public Page<RevisionDto> getModuleAttachmentRevisions(@BeanParam @Parameter PageRequestBean pageRequest,
                                                                  @PathParam("projectId") String projectId,
                                                                  @PathParam("spaceId") String spaceId,
                                                                  @PathParam("moduleId") String moduleId,
                                                                  @PathParam("attachmentId") String attachmentId) {
        return ModuleService.getInstance().getModuleAttachmentRevisions(projectId, spaceId, moduleId, attachmentId, pageRequest);
    }

    /**
     * Both query parameters are optional at the HTTP level; a missing one is passed on as null.
     */
    @POST
    @Produces("application/json")
    @Path("/{moduleId}/actions/loadExcel")
    @Operation(summary = "sends request to load excel attachment from the module")
    public StringResponse moduleLoadExcelAction(@PathParam("projectId") String projectId,
                                                @PathParam("spaceId") String spaceId,
                                                @PathParam("moduleId") String moduleId,
                                                @QueryParam("fileName") String fileName,
                                                @QueryParam("instanceId") String instanceId) {

        return ModuleService.getInstance().loadExcel(projectId, spaceId, moduleId, fileName, instanceId);
    }

    /**
     * instanceId comes before fileName here, matching saveExcel's order. Both are Strings, so
     * swapping them would still compile. A void resource method makes JAX-RS answer 204 No Content
     * on success.
     */
    @POST
    @Produces("application/json")
    @Path("/{moduleId}/actions/saveExcel")
    @Operation(summary = "sends request to load excel attachment from the module")
    public void moduleSaveExcelAction(@PathParam("projectId") String projectId,
                                      @PathParam("spaceId") String spaceId,
                                      @PathParam("moduleId") String moduleId,
                                      @QueryParam("instanceId") String instanceId,
                                      @QueryParam("fileName") String fileName) {

        ModuleService.getInstance().saveExcel(projectId, spaceId, moduleId, instanceId, fileName);
    }

    /**
     * Unlike the other actions, this reads the lowercase query parameter filename, so a client
     * sending fileName gets null.
     */
    @POST
    @Produces("application/json")
    @Path("/{moduleId}/actions/createExcel")
    @Operation(summary = "sends request to create excel attachment in the module")
    public StringResponse moduleCreateExcelAction(@PathParam("projectId") String projectId,
                                                @PathParam("spaceId") String spaceId,
                                                @PathParam("moduleId") String moduleId,
                                                @QueryParam("filename") String filename) {

        return ModuleService.getInstance().createExcel(projectId, spaceId, moduleId, filename);
    }

    /**
     * Declares octet-stream output, but the status, headers and body all come from the Response
     * that ModuleService builds.
     */
    @GET
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    @Path("/{moduleId}/actions/downloadExcel")
    @Operation(summary = "request for downloading the latest excel file from scell app")
    public Response moduleDownloadExcelAction(@PathParam("projectId") String projectId,
                                                  @PathParam("spaceId") String spaceId,
                                                  @PathParam("moduleId") String moduleId,
                                                  @QueryParam("instanceId") String instanceId,
                                                  @QueryParam("fileName") String fileName) {
        return ModuleService.getInstance().downloadExcel(projectId, spaceId, moduleId, instanceId, fileName);
    }
}
