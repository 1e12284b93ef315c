/*
 * Full settings variant: it keeps every default and rule of the base class and only reports its
 * mode as full. A single instance is created lazily through the holder class.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

import org.jetbrains.annotations.NotNull;

public class LicensedExtensionProperties extends AbstractExtensionProperties implements ExtensionProperties {
    @NotNull
    public static ExtensionProperties getInstance() {
        return LicensedExtensionProperties.InstanceHolder.instance;
    }

    @Override
    public String getDemoMode() {
        return "full";
    }

    private static class InstanceHolder {
        public static final LicensedExtensionProperties instance = new LicensedExtensionProperties();
    }
}
