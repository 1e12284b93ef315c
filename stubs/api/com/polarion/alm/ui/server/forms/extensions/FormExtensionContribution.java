// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.ui.server.forms.extensions;

/** Binds a form extension class to the id that form layouts use. */
public class FormExtensionContribution {
    private final Class<? extends IFormExtension> extensionClass;
    private final String id;

    public FormExtensionContribution(Class<? extends IFormExtension> extensionClass, String id) {
        this.extensionClass = extensionClass;
        this.id = id;
    }

    public Class<? extends IFormExtension> getExtensionClass() {
        return extensionClass;
    }

    public String getId() {
        return id;
    }
}
