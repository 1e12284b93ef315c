/*
 * Moves spreadsheet files between HTTP callers and the SCellDownloader, PolarionDownloader and
 * SCellUploader helpers under internal/scell/actions. Downloads wrap the helper's file or stream
 * in a 200 octet-stream response, with an attachment Content-Disposition carrying the helper's
 * filename. Upload and compare read the first multipart part named files and hand its stream, plus
 * the filename and instanceId query values, to SCellUploader. FileRequestBody only describes that
 * multipart body for the OpenAPI document; no handler reads it.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.DataStreamResult;
import com.brinotia.polarion.extensions.scell.FileResult;
import com.brinotia.polarion.extensions.scell.PolarionDownloader;
import com.brinotia.polarion.extensions.scell.SCellDownloader;
import com.brinotia.polarion.extensions.scell.SCellUploader;
import com.polarion.core.util.logging.Logger;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.InputStream;
import java.util.List;
import java.util.Objects;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.jetbrains.annotations.NotNull;

@Path("internal/scell/actions")
@Tag(name = "Scell Actions")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class ScellActionsInternalController {

    private static final Logger logger = Logger.getLogger(ScellActionsInternalController.class);

    @GET
    @Produces("application/json")
    @Path("/download")
    @Operation(summary = "request for downloading the latest excel file from scell")
    public Response scellDownloadAction(
            @QueryParam("instanceId") String instanceId,
            @QueryParam("type") String type,
            @QueryParam("fileName") String fileName
    ) {
        // Query values are passed on unchecked, so a missing one arrives as null.
        FileResult downloadResult = SCellDownloader.getByInstanceIdAndTypeAndFileName(instanceId, type, fileName);

        // The media type given to Response.ok sets the Content-Type header to octet-stream. The
        // attachment disposition tells browsers to save the body as a file under the helper's
        // filename.
        return Response.ok(downloadResult.getFile(), MediaType.APPLICATION_OCTET_STREAM)
                .header("Content-Disposition",  "attachment; filename=\""  + downloadResult.getFilename() + "\"")
                .build();
    }

    @GET
    @Produces("application/json")
    @Path("/download-polarion")
    @Operation(summary = "request for downloading the latest excel file from scell")
    public Response scellDownloadPolarionAction(
            @QueryParam("projectId") String projectId,
            @QueryParam("workItemId") String workItemId,
            @QueryParam("attachmentId") String attachmentId
    ) {
        // The file here is chosen by project, work item and attachment ids rather than by scell
        // instance. The returned stream becomes the response body.
        DataStreamResult downloadResult = PolarionDownloader.get(projectId, workItemId, attachmentId);

        return Response.ok(downloadResult.getStream(), MediaType.APPLICATION_OCTET_STREAM)
                .header("Content-Disposition",  "attachment; filename=\""  + downloadResult.getFilename() + "\"")
                .build();
    }

    @POST
    @Produces("application/json")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Path("/upload")
    @Operation(summary = "request for downloading the latest excel file from scell",
            requestBody = @RequestBody(
                    description = "File to Upload to",
                    required = true,
                    content = @Content(schema = @Schema(implementation = FileRequestBody.class)))
    )
    public void scellUploadAction(
            @QueryParam("filename") String filename,
            @QueryParam("instanceId") String instanceId,
            @NotNull @Parameter(hidden = true) FormDataMultiPart formData) {
        // getFields returns null when no part is named files. requireNonNullElse turns that into
        // an empty list, so the next line reports "File not found" instead of throwing
        // NullPointerException.
        List<FormDataBodyPart> filesData = Objects.requireNonNullElse(formData.getFields("files"), List.of());
        // Only the first files part is used and any further parts are ignored. With none present,
        // IllegalArgumentException is thrown.
        FormDataBodyPart part = filesData.stream().findFirst().orElseThrow(() -> new IllegalArgumentException("File not found"));
        // getValueAs hands over the part body as a stream rather than reading it into memory here.
        InputStream is = part.getValueAs(InputStream.class);

        // The method is void, so a successful upload answers 204 No Content.
        SCellUploader.postUpload(is, filename, instanceId);
    }

    @POST
    @Produces("application/json")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Path("/compare")
    @Operation(summary = "request for comparing with a local file",
            requestBody = @RequestBody(
                    description = "File to compare to",
                    required = true,
                    content = @Content(schema = @Schema(implementation = FileRequestBody.class)))
    )
    public void scellCompareFileAction(
            @QueryParam("filename") String filename,
            @QueryParam("instanceId") String instanceId,
            @NotNull @Parameter(hidden = true) FormDataMultiPart formData) {
        // Extracts the file exactly as the upload handler does; only the helper call below
        // differs.
        List<FormDataBodyPart> filesData = Objects.requireNonNullElse(formData.getFields("files"), List.of());
        FormDataBodyPart part = filesData.stream().findFirst().orElseThrow(() -> new IllegalArgumentException("File not found"));
        InputStream is = part.getValueAs(InputStream.class);

        // Like upload, this returns nothing, so success is a 204 with no comparison result in the
        // body.
        SCellUploader.postCompare(is, filename, instanceId);
    }

    /**
     * Used only by the OpenAPI annotations above. It documents a multipart body whose files field
     * is an array of binary strings, matching the part name the handlers read.
     */
    @Schema(
            name = "UploadFileRequestBody",
            title = "UploadFileRequestBody"
    )
    public static class FileRequestBody {
        @ArraySchema(schema = @Schema(type = "string", format = "binary", description = "file content"))
        public List<InputStream> files;
    }
}
