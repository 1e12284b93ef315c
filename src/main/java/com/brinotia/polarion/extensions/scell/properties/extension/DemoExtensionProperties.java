/*
 * Demo settings: the max attachment size is fixed at 1,000,000 and the host is limited to two
 * allowed strings. A stored host outside that set is ignored on read. Setters reject any value the
 * getters would not return, so a saved file cannot widen the limits.
 */
package com.brinotia.polarion.extensions.scell.properties.extension;

public class DemoExtensionProperties extends AbstractExtensionProperties implements ExtensionProperties {

    public static ExtensionProperties getInstance() {
        return DemoExtensionProperties.InstanceHolder.instance;
    }

    @Override
    public void setAttachmentMaxSize(long value) {
        // With the getter fixed, only 1,000,000 passes here; for example, 2,000,000 throws and
        // nothing is stored.
        if (!isAllowedAttachmentMaxSize(value)) throw new IllegalArgumentException("Demo mode does not support changing attachment max size");
        super.setAttachmentMaxSize(value);
    }

    protected boolean isAllowedAttachmentMaxSize(long value) {
        // Compares against the overridable getter, so a subclass that changes the fixed size
        // changes the accepted value too.
        return getAttachmentMaxSize() == value;
    }

    @Override
    public String getDemoMode() {
        return "demo";
    }

    @Override
    public long getAttachmentMaxSize() {
        return 1_000_000;
    }

    @Override
    public String getJproHostname() {
        String jproHostname = super.getJproHostname();
        if (isAllowedJproHostname(jproHostname)) {
            return jproHostname;
        }
        // Fallback when the file holds any host outside the allowed set.
        return "https://jpro-host.example";
    }

    protected boolean isAllowedJproHostname(String value) {
        boolean allowedValue = false;
        // Exact string match, so a variant such as one with a trailing slash is rejected.
        allowedValue |= "https://jpro-host.example".equals(value);
        allowedValue |= "http://jpro-host.example".equals(value);
        return allowedValue;
    }

    @Override
    public void setJproHostname(String value) {
        if (!isAllowedJproHostname(value)) throw new IllegalArgumentException("Demo mode only supports https://jpro-host.example or http://jpro-host.example");
        super.setJproHostname(value);
    }

    private static class InstanceHolder {
        public static final DemoExtensionProperties instance = new DemoExtensionProperties();
    }
}
