/*
 * Serves the module Excel endpoints a second time under the api prefix with the Secured filter
 * binding. Because these overrides carry no JAX-RS annotations, each inherits its route from
 * ModulesInternalController and only wraps the inherited logic in
 * ApiControllerUtils.callPrivileged. The two attachment listing routes are not overridden, so they
 * run unwrapped here.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.rest.filter.Secured;
import com.brinotia.polarion.extensions.scell.rest.model.StringResponse;
import com.brinotia.polarion.extensions.scell.util.ApiControllerUtils;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Secured
@Path("api/projects/{projectId}/spaces/{spaceId}/modules")
@Tag(name="Modules with Excel Attachment")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class ModulesController extends ModulesInternalController {

    @Override
    public StringResponse moduleLoadExcelAction(String projectId, String spaceId, String moduleId, String fileName, String instanceId) {
        // The lambda must call super; calling moduleLoadExcelAction without super would re-enter
        // this override and recurse until the stack overflows.
        return ApiControllerUtils.callPrivileged(() -> super.moduleLoadExcelAction(projectId, spaceId, moduleId, fileName, instanceId));
    }

    @Override
    public void moduleSaveExcelAction(String projectId, String spaceId, String moduleId, String instanceId, String fileName) {
        // Save returns nothing, so the wrapped call is a statement lambda and any value from
        // callPrivileged is dropped.
        ApiControllerUtils.callPrivileged(() -> super.moduleSaveExcelAction(projectId, spaceId, moduleId, instanceId, fileName));
    }

    @Override
    public StringResponse moduleCreateExcelAction(String projectId, String spaceId, String moduleId, String filename) {
        return ApiControllerUtils.callPrivileged(() -> super.moduleCreateExcelAction(projectId, spaceId, moduleId, filename));
    }

    @Override
    public Response moduleDownloadExcelAction(String projectId, String spaceId, String moduleId, String instanceId, String fileName) {
        // The Response built by the inherited method, with its status, headers and stream, is
        // returned as is after the privileged call.
        return ApiControllerUtils.callPrivileged(() -> super.moduleDownloadExcelAction(projectId, spaceId, moduleId, instanceId, fileName));
    }

}
