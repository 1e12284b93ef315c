package com.brinotia.polarion.extensions.scell.rest.model;

import lombok.Builder;
import lombok.Getter;

/**
 * The bundle name, vendor and version from the extension's manifest.
 */
@Builder
@Getter
public class Version {
    private String bundleName;
    private String bundleVendor;
    private String bundleVersion;
}
