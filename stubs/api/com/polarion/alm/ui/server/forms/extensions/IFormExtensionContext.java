// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.ui.server.forms.extensions;

import com.polarion.alm.shared.api.model.ModelObject;

public interface IFormExtensionContext {
    ModelObject object();
}
