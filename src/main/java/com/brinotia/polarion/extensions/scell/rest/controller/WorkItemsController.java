/*
 * Declares no methods of its own: it republishes the routes inherited from
 * WorkItemsInternalController under api/projects/{projectId}/workitems, with no Secured binding or
 * privileged wrapping.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.Path;

@Path("api/projects/{projectId}/workitems")
@Tag(name="WorkItems with Excel Attachment")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class WorkItemsController extends WorkItemsInternalController {

}
