// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.ui.server.forms.extensions;

public interface IFormExtension {
    /** HTML shown in the form of the context's object. */
    String render(IFormExtensionContext context);
}
