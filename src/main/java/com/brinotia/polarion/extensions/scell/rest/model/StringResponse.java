/*
 * Wraps one string in a data field, built with Lombok's builder.
 */
package com.brinotia.polarion.extensions.scell.rest.model;

import lombok.Builder;
import lombok.Getter;

@Builder
@Getter
public class StringResponse {
    private String data;
}
