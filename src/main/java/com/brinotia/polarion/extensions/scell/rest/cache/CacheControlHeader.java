/*
 * Marks a resource method with a max-age value; runtime retention lets CacheResponseFilter read it
 * by reflection.
 */
package com.brinotia.polarion.extensions.scell.rest.cache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface CacheControlHeader {
    String value();
}
