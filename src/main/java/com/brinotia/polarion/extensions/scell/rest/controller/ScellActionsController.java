package com.brinotia.polarion.extensions.scell.rest.controller;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.Path;

@Path("api/scell/actions")
@Tag(name = "Scell Actions")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class ScellActionsController extends ScellActionsInternalController {

}
