package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.rest.cache.CacheControlHeader;
import com.brinotia.polarion.extensions.scell.rest.model.Context;
import com.brinotia.polarion.extensions.scell.rest.model.Version;

import io.swagger.v3.oas.annotations.Operation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.ws.rs.GET;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

@Path("/internal")
public class RootInternalController {

    private static final String EXTENSION_CONTEXT = "scell-manager";

    @GET
    @Path("/context")
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(summary = "Returns the web context of this extension")
    public Context getContext() {
        String baseUrl = "/polarion/" + EXTENSION_CONTEXT;
        return Context.builder()
                .extensionContext(EXTENSION_CONTEXT)
                .baseUrl(baseUrl)
                .restUrl(baseUrl + "/rest")
                .build();
    }

    @GET
    @Path("/version")
    @Produces(MediaType.APPLICATION_JSON)
    @CacheControlHeader("3600")
    @Operation(summary = "Returns the name, vendor and version of this extension")
    public Version getVersion() {
        Attributes attributes = readManifest().getMainAttributes();
        return Version.builder()
                .bundleName(attributes.getValue("Bundle-Name"))
                .bundleVendor(attributes.getValue("Bundle-Vendor"))
                .bundleVersion(attributes.getValue("Bundle-Version"))
                .build();
    }

    /**
     * Reads the manifest of the jar (or classes folder) that holds this class, not the first one
     * on the class path.
     */
    private static Manifest readManifest() {
        URL location = RootInternalController.class.getProtectionDomain().getCodeSource().getLocation();
        String root = location.getPath().endsWith(".jar") ? "jar:" + location + "!/" : location.toString();
        try (InputStream is = new URL(root + "META-INF/MANIFEST.MF").openStream()) {
            return new Manifest(is);
        } catch (IOException e) {
            throw new InternalServerErrorException("Cannot read the manifest");
        }
    }
}
