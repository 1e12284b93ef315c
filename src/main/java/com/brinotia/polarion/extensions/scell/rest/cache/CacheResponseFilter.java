/*
 * Response filter that adds a Cache-Control header to responses from resource methods annotated
 * with CacheControlHeader, taking max-age from the annotation. Responses from unannotated methods
 * pass through unchanged.
 */
package com.brinotia.polarion.extensions.scell.rest.cache;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;

public class CacheResponseFilter implements ContainerResponseFilter {
    @Context
    private ResourceInfo resourceInfo;
    @Context
    private HttpServletResponse servletResponse;

    @Override
    public void filter(ContainerRequestContext containerRequestContext, ContainerResponseContext containerResponseContext) throws IOException {
        // Can be null when no resource method is known for the request, in which case no header is
        // added.
        Method method = resourceInfo.getResourceMethod();
        if (method != null) {
            CacheControlHeader cacheControlHeader = method.getAnnotation(CacheControlHeader.class);
            if (cacheControlHeader != null) {
                // For example, a value of 3600 gives no-transform, max-age=3600; the value is
                // inserted as written, without checking that it is a number.
                String value = String.format("no-transform, max-age=%s", cacheControlHeader.value());
                // Set on the servlet response; addHeader appends, so any Cache-Control header
                // already present is kept alongside this one.
                servletResponse.addHeader(HttpHeaders.CACHE_CONTROL, value);
            }
        }
    }
}
