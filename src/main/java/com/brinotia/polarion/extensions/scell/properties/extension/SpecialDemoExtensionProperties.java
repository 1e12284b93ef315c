/*
 * Special demo variant: it keeps the demo rules but fixes the max size at 100,000 and accepts any
 * host. Because the inherited setter compares against this getter, only 100,000 can be set.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

public class SpecialDemoExtensionProperties extends DemoExtensionProperties {
    public static ExtensionProperties getInstance() {
        return SpecialDemoExtensionProperties.InstanceHolder.instance;
    }

    @Override
    public String getDemoMode() {
        return "special-demo";
    }

    @Override
    public long getAttachmentMaxSize() {
        return 100_000;
    }

    @Override
    protected boolean isAllowedJproHostname(String value) {
        return true;
    }

    private static class InstanceHolder {
        public static final SpecialDemoExtensionProperties instance = new SpecialDemoExtensionProperties();
    }
}
