// Stand-in for the host's API (the ALM server is not available here): only the members the extension calls.
package com.polarion.alm.ui.server.navigation;

import com.polarion.subterra.base.data.identification.IContextId;

import java.util.List;

/** An entry of the host's navigation, for the global context and for each project. */
public abstract class NavigationExtender {
    public abstract String getId();

    public abstract String getLabel();

    public abstract String getIconUrl();

    public abstract String getPageUrl(IContextId contextId);

    public abstract boolean requiresToken();

    public abstract List<NavigationExtenderNode> getRootNodes(IContextId contextId);
}
