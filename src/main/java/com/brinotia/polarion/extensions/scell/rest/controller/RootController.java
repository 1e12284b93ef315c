/*
 * Serves the inherited context and version endpoints under /api with the Secured binding, running
 * each through ApiControllerUtils.callPrivileged.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.rest.filter.Secured;
import com.brinotia.polarion.extensions.scell.rest.model.Context;
import com.brinotia.polarion.extensions.scell.rest.model.Version;
import com.brinotia.polarion.extensions.scell.util.ApiControllerUtils;

import io.swagger.v3.oas.annotations.Hidden;

import javax.ws.rs.Path;

@Secured
@Path("/api")
public class RootController extends RootInternalController {

    @Override
    @Hidden
    public Context getContext() {
        // The super method reference keeps the inherited logic; this::getContext would recurse.
        return ApiControllerUtils.callPrivileged(super::getContext);
    }

    @Override
    public Version getVersion() {
        return ApiControllerUtils.callPrivileged(super::getVersion);
    }
}
