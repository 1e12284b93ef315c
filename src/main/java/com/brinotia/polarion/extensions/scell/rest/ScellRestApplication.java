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
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.Set;

import javax.ws.rs.core.Application;
import javax.ws.rs.ext.ContextResolver;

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
                CacheResponseFilter.class, MultiPartFeature.class, JacksonFeature.class, ObjectMapperResolver.class);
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
}
