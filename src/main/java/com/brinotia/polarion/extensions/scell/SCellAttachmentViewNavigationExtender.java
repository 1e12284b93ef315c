/*
 * Adds an "SCell Attachment View" entry to Polarion's navigation. The entry has no child nodes and
 * needs no token. When it is opened, it points to the SCell static web page in attachment mode.
 * The page URL carries the current project scope and the attachments read-only setting, which is
 * read fresh from the extension properties on every call.
 */
package com.brinotia.polarion.extensions.scell;

import static java.lang.String.format;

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

public class SCellAttachmentViewNavigationExtender extends NavigationExtender {

    public static final String ID = "SCell-Attachment";
    public static final String LABEL = "SCell Attachment View";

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
        // Example: a context named "demo" gives the scope "project/demo/", and a context with no
        // name gives "" so the page runs outside any project.
        String scope = contextName == null ? "" : format("project/%s/", contextName);
        HashMap<String, String> params = new HashMap<>();
        params.put("scellMode", "Attachment");
        params.put("scope", scope);
        // The readOnly value comes from the attachments setting, so changing that setting changes
        // this view on the next page load.
        boolean attachmentReadOnly = ExtensionPropertiesInstanceHolder.getInstance().getAttachmentsReadOnly();
        params.put("readOnly", String.valueOf(attachmentReadOnly));
        // HTMLHelper encodes the map into the query string, and the "#attachmentview" fragment
        // selects which view the static page shows.
        return "/polarion/scell-manager-admin/ui/static/index.html?" + HTMLHelper.createURLQueryPart(params) + "#attachmentview";
    }

    @Override
    public boolean requiresToken() {
        return false;
    }

    @Override
    @NotNull
    public List<NavigationExtenderNode> getRootNodes(@NotNull IContextId contextId) {
        // A new empty list means the navigation entry never expands into a tree.
        return new ArrayList<>();
    }
}
