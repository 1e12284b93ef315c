package com.brinotia.polarion.extensions.scell.rest.model;

import lombok.Builder;
import lombok.Getter;

/**
 * Where this extension is served: its web context name and its base and REST URLs.
 */
@Builder
@Getter
public class Context {
    private String extensionContext;
    private String baseUrl;
    private String restUrl;
}
