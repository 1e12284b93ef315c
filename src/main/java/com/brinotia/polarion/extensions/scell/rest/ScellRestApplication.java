package com.brinotia.polarion.extensions.scell.rest;

import com.brinotia.polarion.extensions.scell.rest.cache.CacheResponseFilter;
import com.brinotia.polarion.extensions.scell.rest.controller.ModulesController;
import com.brinotia.polarion.extensions.scell.rest.controller.ModulesInternalController;
import com.brinotia.polarion.extensions.scell.rest.controller.RootController;
import com.brinotia.polarion.extensions.scell.rest.controller.RootInternalController;
import com.brinotia.polarion.extensions.scell.rest.controller.ScellActionsController;
import com.brinotia.polarion.extensions.scell.rest.controller.ScellActionsInternalController;
import com.brinotia.polarion.extensions.scell.rest.controller.ScellController;
import com.brinotia.polarion.extensions.scell.rest.controller.ScellInternalController;
import com.brinotia.polarion.extensions.scell.rest.controller.WorkItemsController;
import com.brinotia.polarion.extensions.scell.rest.controller.WorkItemsInternalController;
import com.brinotia.polarion.extensions.scell.rest.filter.AuthenticationFilter;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.Set;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.ExceptionMapper;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * The REST application of the scell-manager web app (see its WEB-INF/web.xml).
 */
public class ScellRestApplication extends Application {

    @Override
    public Set<Class<?>> getClasses() {
        return Set.of(
                RootInternalController.class, RootController.class,
                ScellInternalController.class, ScellController.class,
                ScellActionsInternalController.class, ScellActionsController.class,
                WorkItemsInternalController.class, WorkItemsController.class,
                ModulesInternalController.class, ModulesController.class,
                CacheResponseFilter.class, AuthenticationFilter.class, ClientErrorMapper.class, RefusedValueMapper.class,
                MultiPartFeature.class, JacksonFeature.class, ObjectMapperResolver.class);
    }

    /**
     * Writes java.time values, such as a revision's creation time, as ISO text.
     */
    public static class ObjectMapperResolver implements ContextResolver<ObjectMapper> {
        private final ObjectMapper mapper = new ObjectMapper()
                .registerModule(new JavaTimeModule())
                .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

        @Override
        public ObjectMapper getContext(Class<?> type) {
            return mapper;
        }
    }

    /**
     * Answers a thrown BadRequestException and its kin with their status and message, such as
     * "Size of Attachment a.xlsx (2048 KB) exceeds limit of 1024 KB".
     */
    public static class ClientErrorMapper implements ExceptionMapper<WebApplicationException> {
        @Override
        public Response toResponse(WebApplicationException e) {
            return Response.status(e.getResponse().getStatus()).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build();
        }
    }

    /**
     * A value that the settings' rules refuse, or a missing upload part, is the caller's error.
     */
    public static class RefusedValueMapper implements ExceptionMapper<IllegalArgumentException> {
        @Override
        public Response toResponse(IllegalArgumentException e) {
            return Response.status(Response.Status.BAD_REQUEST).entity(e.getMessage()).type(MediaType.TEXT_PLAIN).build();
        }
    }
}
