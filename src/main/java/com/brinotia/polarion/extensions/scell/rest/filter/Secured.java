/*
 * Name-binding marker: JAX-RS filters that carry it apply only to resource classes or methods also
 * annotated with it.
 */
package com.brinotia.polarion.extensions.scell.rest.filter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.ws.rs.NameBinding;

@NameBinding
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Secured {
}
