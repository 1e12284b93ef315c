/*
 * Reads, writes and proxies scell configuration under internal/scell. Settings live in the
 * instance returned by ExtensionPropertiesInstanceHolder. GET copies them into an
 * ExtensionPropertiesDto, and PUT copies DTO values back and then persists them. The proxy GET
 * hands the current HTTP request to ScellProxyService.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.ExtensionPropertiesDto;
import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionProperties;
import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.brinotia.polarion.extensions.scell.rest.service.scell.ScellProxyService;
import com.brinotia.polarion.extensions.scell.util.ApiControllerUtils;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.net.URISyntaxException;
import java.util.UUID;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("internal/scell")
@Tag(name="Scell Configuration")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class ScellInternalController {

    @GET
    @Path("/properties")
    @Produces("application/json")
    @Operation(summary = "Returns the app properties of SCell")
    public ExtensionPropertiesDto getProperties() {
        // Fetched once, so every field below is read from the same object.
        final ExtensionProperties extensionProperties = ExtensionPropertiesInstanceHolder.getInstance();

        // The stored attachment maximum size is exposed under the name jproMaxSize. demoMode is
        // reported here, but setProperties never writes it, so PUT cannot change it.
        return ExtensionPropertiesDto.builder()
                .demoMode(extensionProperties.getDemoMode())
                .jproMaxSize(extensionProperties.getAttachmentMaxSize())
                .jproHostname(extensionProperties.getJproHostname())
                .attachmentReadOnly(extensionProperties.getAttachmentsReadOnly())
                .hyperlinkReadOnly(extensionProperties.getHyperlinksReadOnly())
                .build();
    }

    @PUT
    @Path("/properties")
    @Consumes("application/json")
    @Produces("application/json")
    @Operation(summary = "Sets the app properties of SCell")
    public void setProperties(ExtensionPropertiesDto properties) {
        // The four values are copied as sent, with no range or null checks, each through a fresh
        // getInstance call.
        ExtensionPropertiesInstanceHolder.getInstance().setAttachmentMaxSize(properties.getJproMaxSize());
        ExtensionPropertiesInstanceHolder.getInstance().setJproHostname(properties.getJproHostname());
        ExtensionPropertiesInstanceHolder.getInstance().setAttachmentsReadOnly(properties.isAttachmentReadOnly());
        ExtensionPropertiesInstanceHolder.getInstance().setHyperlinksReadOnly(properties.isHyperlinkReadOnly());
        // Saving runs after all four setters, so the persisted state includes every change from
        // this request.
        ExtensionPropertiesInstanceHolder.getInstance().saveProperties();
    }

    @GET
    @Path("/proxy/{s:.*}")
    @Hidden
    @Operation(summary = "Proxy which redirects your request to scell server")
    public Response proxyApi(@Context UriInfo ui) throws URISyntaxException {
        // The {s:.*} template matches any suffix, slashes included, so every GET below proxy/
        // lands here. The service receives a null first argument, the current request from
        // ApiControllerUtils, and a new random UUID string for each call.
        return ScellProxyService.getInstance().processProxyRequest(null, ApiControllerUtils.getRequest().get(), UUID.randomUUID().toString());
    }
}
