/*
 * Adds an "SCell HyperLink View" entry to Polarion's navigation. The entry has no child nodes and
 * needs no token. When it is opened, it points to the SCell static web page in hyperlink mode,
 * passing the current project scope and the hyperlinks read-only setting. The setting is read from
 * the extension properties on each call, so the page always gets the current value.
 */
package com.brinotia.polarion.extensions.scell;

import com.brinotia.polarion.extensions.scell.properties.extension.ExtensionPropertiesInstanceHolder;
import com.polarion.alm.ui.server.navigation.NavigationExtender;
import com.polarion.alm.ui.server.navigation.NavigationExtenderNode;
import com.polarion.core.util.xml.HTMLHelper;
import com.polarion.subterra.base.data.identification.IContextId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SCellHyperLinkViewNavigationExtender extends NavigationExtender {

    public static final String ID = "SCell-HyperLink";
    public static final String LABEL = "SCell HyperLink View";

    @Override
    @NotNull
    public String getId() {
        return ID;
    }

    @Override
    @NotNull
    public String getLabel() {
        return LABEL;
    }

    @Override
    @Nullable
    public String getIconUrl() {
        return "/polarion/scell-manager-admin/ui/assets/spreadsheet.svg";
    }

    @Override
    @Nullable
    public String getPageUrl(@NotNull IContextId contextId) {
        String contextName = contextId.getContextName();
        // Example: a context named "demo" gives "project/demo/", and an unnamed context gives an
        // empty scope.
        String scope = contextName == null ? "" : "project/%s/".formatted(contextName);
        HashMap<String, String> params = new HashMap<>();
        params.put("scellMode", "Hyperlink");
        params.put("scope", scope);
        // This view uses the hyperlinks read-only setting.
        boolean hyperlinkReadOnly = ExtensionPropertiesInstanceHolder.getInstance().getHyperlinksReadOnly();
        params.put("readOnly", String.valueOf(hyperlinkReadOnly));
        // The "#hyperlinkview" fragment tells the shared static page which view to open, and the
        // other parameters travel in the encoded query string.
        return "/polarion/scell-manager-admin/ui/static/index.html?" + HTMLHelper.createURLQueryPart(params) + "#hyperlinkview";
    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    @NotNull
    public List<NavigationExtenderNode> getRootNodes(@NotNull IContextId contextId) {
        // No tree nodes are offered, so the entry is a single link.
        return new ArrayList<>();
    }
}
