/*
 * Holds a name/value pair, built with Lombok's builder and read through generated getters.
 */
package com.brinotia.polarion.extensions.scell.rest.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class NameValueDto {
    private String name;
    private String value;
}
