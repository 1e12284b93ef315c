/*
 * Carries a deleted attachment's id, revision and name, built with Lombok's builder.
 */
package com.brinotia.polarion.extensions.scell.rest.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class DeletedAttachmentDto {
    private String id;
    private String revision;
    private String name;
}
