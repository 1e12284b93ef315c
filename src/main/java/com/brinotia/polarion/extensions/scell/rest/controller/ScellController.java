/*
 * Serves the properties endpoints of ScellInternalController under api/scell with the Secured
 * binding, running both read and write through ApiControllerUtils.callPrivileged. The proxy route
 * is inherited without that wrapper.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

import com.brinotia.polarion.extensions.scell.ExtensionPropertiesDto;
import com.brinotia.polarion.extensions.scell.rest.filter.Secured;
import com.brinotia.polarion.extensions.scell.util.ApiControllerUtils;

import io.swagger.v3.oas.annotations.OpenAPIDefinition;
import io.swagger.v3.oas.annotations.info.Info;
import io.swagger.v3.oas.annotations.tags.Tag;

import javax.ws.rs.Path;

@Secured
@Path("api/scell")
@Tag(name="Scell Configuration")
@OpenAPIDefinition(info = @Info(title = "REST API", version = "1.0.0"))
public class ScellController extends ScellInternalController {

    @Override
    public ExtensionPropertiesDto getProperties(){
        return ApiControllerUtils.callPrivileged(super::getProperties);
    }

    @Override
    public void setProperties(ExtensionPropertiesDto properties) {
        // Statement lambda because setProperties is void; super avoids re-entering this override.
        ApiControllerUtils.callPrivileged(() -> super.setProperties(properties));
    }

}
