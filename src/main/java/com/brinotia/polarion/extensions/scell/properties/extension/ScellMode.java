/*
 * Mode passed to the renderer; the two form extensions use ATTACHMENTS and HYPERLINKS.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

public enum ScellMode {
    ALL,
    ATTACHMENTS,
    HYPERLINKS;
}
