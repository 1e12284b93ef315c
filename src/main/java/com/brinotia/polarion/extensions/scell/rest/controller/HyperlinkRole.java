/*
 * Two constants used as the role value carried by LoadHyperLinkRequest.
 */
package com.brinotia.polarion.extensions.scell.rest.controller;

public enum HyperlinkRole {
    INTERNAL,
    EXTERNAL
}
