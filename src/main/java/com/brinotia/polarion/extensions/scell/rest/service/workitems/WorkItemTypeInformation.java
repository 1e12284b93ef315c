/*
 * Holds a type option's id, name, color and icon URL, with Lombok getters and a builder.
 */
package com.brinotia.polarion.extensions.scell.rest.service.workitems;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class WorkItemTypeInformation {
    private String id;
    private String name;
    private String color;
    private String iconUrl;
}
