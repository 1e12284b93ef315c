/*
 * Holds the extension's settings: Lombok generates getters and a builder, and Jackson builds
 * instances from JSON through that builder rather than through setters or a constructor.
 */
package com.brinotia.polarion.extensions.scell;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import lombok.Builder;
import lombok.Getter;

@Builder
@JsonDeserialize(builder = ExtensionPropertiesDto.ExtensionPropertiesDtoBuilder.class)
public class ExtensionPropertiesDto {
    @Getter
    private String demoMode;
    @Getter
    private long jproMaxSize;
    @Getter
    private String jproHostname;
    @Getter
    private boolean attachmentReadOnly;
    @Getter
    private boolean hyperlinkReadOnly;
    
    /**
     * An empty prefix makes Jackson call builder methods named exactly like the JSON keys, such as
     * demoMode(...), instead of withDemoMode(...).
     */
    @JsonPOJOBuilder(withPrefix = "")
    public static class ExtensionPropertiesDtoBuilder {
    }
}
